/*
 * Flat holder for one reply entry: sixteen Strings, each with a getter and setter that store and
 * return it unchanged, and every field starts null. Nothing is annotated, so the field names
 * double as keys for any name-matching mapper. The replyt_ and replied_ prefixes are distinct
 * keys, so they must not be merged or re-spelled.
 */
package talrovik.bean;

public class ReplyChildBean {
    /**
     * This accessor is declared above its field; Java resolves fields regardless of declaration
     * order, so moving either one is harmless.
     */
    public String getUp_reply_id() {
        return up_reply_id;
    }

    public void setUp_reply_id(String up_reply_id) {
        this.up_reply_id = up_reply_id;
    }

    private String user_nickname;
    private String comment_id;
    private String gxsj;
    private String user_img;
    /**
     * The user_* and replied_user_* fields are separate values, and setting one never changes the
     * other.
     */
    private String replied_user_nickname;
    private String lrsj;
    private String replied_user_img;
    private String community_id;
    private String user_id;
    /**
     * replyt_user_id and replied_user_id are different fields with different keys; swapping them
     * compiles but stores the value in the wrong place.
     */
    private String replyt_user_id;
    /**
     * Kept as text with no set of allowed values; it is null until set.
     */
    private String replyt_type;
    private String zt;
    private String reply_text;
    private String replied_user_id;
    private String replyt_id;
    /**
     * A plain String; no link between it and comment_id or replyt_id is checked here.
     */
    private String up_reply_id;

    public String getReplyt_id() {
        return replyt_id;
    }

    public void setReplyt_id(String replyt_id) {
        this.replyt_id = replyt_id;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getReplied_user_id() {
        return replied_user_id;
    }

    public void setReplied_user_id(String replied_user_id) {
        this.replied_user_id = replied_user_id;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getReplied_user_img() {
        return replied_user_img;
    }

    public void setReplied_user_img(String replied_user_img) {
        this.replied_user_img = replied_user_img;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReplyt_user_id() {
        return replyt_user_id;
    }

    public void setReplyt_user_id(String replyt_user_id) {
        this.replyt_user_id = replyt_user_id;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getReplyt_type() {
        return replyt_type;
    }

    public void setReplyt_type(String replyt_type) {
        this.replyt_type = replyt_type;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getReplied_user_nickname() {
        return replied_user_nickname;
    }

    public void setReplied_user_nickname(String replied_user_nickname) {
        this.replied_user_nickname = replied_user_nickname;
    }
}
