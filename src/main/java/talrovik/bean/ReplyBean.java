/*
 * Flat holder for one comment entry: ten Strings and an int, replyNum, all set and read through
 * plain accessors with no checks. With no annotations, the field names are the keys for any
 * name-matching mapper, so the snake_case names must stay as written.
 */
package talrovik.bean;

public class ReplyBean {

    private String user_code;
    private String gxsj;
    private String user_nickname;
    private String user_img;
    private String comment_id;
    private String community_id;
    /**
     * lrsj and gxsj are unparsed Strings, so comparing them compares characters only.
     */
    private String lrsj;
    private String user_id;
    /**
     * An int defaulting to 0, so a missing count and an explicit 0 read the same; it is also the
     * only camelCase field here.
     */
    private int replyNum;
    private String comment_content;
    /**
     * No allowed values are enforced here; it is null until set.
     */
    private String zt;//对当前评论的点赞状态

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

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }


    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }


    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }


    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }
}
