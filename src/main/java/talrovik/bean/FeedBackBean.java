/*
 * Summarises one feedback entry: its id, type, a gxsj text value and an unread count, with the
 * type read by Gson from the JSON key opinion_type.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class FeedBackBean {
    private String opinion_id;
    /**
     * Removing this annotation would make Gson look for a key named type instead.
     */
    @SerializedName("opinion_type")
    private int type;
    private String gxsj;
    private int notReadNum;

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpinion_id() {
        return opinion_id;
    }

    public void setOpinion_id(String opinion_id) {
        this.opinion_id = opinion_id;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }
}
