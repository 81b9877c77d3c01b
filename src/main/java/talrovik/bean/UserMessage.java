/*
 * Holds one message log entry, with fields named after the keys in the sample below plus user_id
 * and lrsj. Every field is a String with a plain getter and setter, and nothing is derived.
 */
package talrovik.bean;

public class UserMessage {

    /**
     * log_id : b2746e5a8f57ea597ea2cd56f8370712
     * icon_img :
     * log_title : 111
     * log_content : 111
     * bz :
     */

    private String log_id;
    /**
     * The sample shows icon_img and bz as empty strings, so an absent value may arrive as empty
     * text rather than null.
     */
    private String icon_img;
    private String user_id;
    private String lrsj;
    private String log_title;
    private String log_content;
    private String bz;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getLog_title() {
        return log_title;
    }

    public void setLog_title(String log_title) {
        this.log_title = log_title;
    }

    public String getLog_content() {
        return log_content;
    }

    public void setLog_content(String log_content) {
        this.log_content = log_content;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}
