/*
 * Holds the full text of one feedback entry as plain get/set pairs. Its opinion_type uses the same
 * key that FeedBackBean maps through SerializedName, but here the field name matches the key
 * directly.
 */
package talrovik.bean;

public class FeedBackDetailDataBean {
    private String opinion_id;
    private String opinion_user_id;
    private String opinion_content;
    private String lrsj;
    private String gxsj;
    private String bz;
    private String opinion_img;
    /**
     * Starts at 4 rather than 0. Gson uses the implicit no-arg constructor when one exists, so an
     * instance built that way keeps 4 whenever the JSON has no opinion_type key.
     */
    private int opinion_type = 4;

    public int getOpinion_type() {
        return opinion_type;
    }

    public void setOpinion_type(int opinion_type) {
        this.opinion_type = opinion_type;
    }

    public String getOpinion_id() {
        return opinion_id;
    }

    public void setOpinion_id(String opinion_id) {
        this.opinion_id = opinion_id;
    }

    public String getOpinion_user_id() {
        return opinion_user_id;
    }

    public void setOpinion_user_id(String opinion_user_id) {
        this.opinion_user_id = opinion_user_id;
    }

    public String getOpinion_content() {
        return opinion_content;
    }

    public void setOpinion_content(String opinion_content) {
        this.opinion_content = opinion_content;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getOpinion_img() {
        return opinion_img;
    }

    public void setOpinion_img(String opinion_img) {
        this.opinion_img = opinion_img;
    }
}
