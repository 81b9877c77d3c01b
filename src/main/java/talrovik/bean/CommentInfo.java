/*
 * Carries one community post with its author and counters as plain get/set pairs and no logic of
 * its own. Unlike CommentDetailBean, it returns commentList as the raw string it stores, so anyone
 * needing reply objects must parse it themselves. The counters use two types: comment_num and
 * thumbs_num are ints and read 0 until set, while browse_num and collection_num are strings and
 * read null until set.
 */
package talrovik.bean;

public class CommentInfo {

    /**
     * Several names here (code, isFollow, likesUserNames, is_collection, commentList) also appear
     * in CommentDetailBean, but the two classes are independent and nothing here copies values
     * between them.
     */
    private String code;
    private String user_id;
    private String user_code;
    private String user_nickname;
    private String user_img;

    private String level_img;
    private String community_id;
    private String community_description;
    private String community_addr;
    /**
     * An int, so a missing value and a true zero both read as 0.
     */
    private int comment_num;
    /**
     * lrzh, lrsj, gxsj, bz and zt are kept as untyped text; no format or allowed values are
     * checked here.
     */
    private String lrzh;
    private String lrsj;
    private String gxsj;
    private String bz;
    private String zt;
    /**
     * Counts held as text rather than numbers; arithmetic on them needs a parse, which can fail on
     * null or non-numeric input.
     */
    private String browse_num;
    private String collection_num;
    private String is_collection;
    /**
     * Returned unparsed; compare CommentDetailBean.getCommentList, which parses its field of this
     * name with Gson.
     */
    private String commentList;
    private int thumbs_num;

    private String isFollow;
    private String likesUserNames;

    // 是否过期
    private String isOverdue;

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getThumbs_num() {
        return thumbs_num;
    }

    public void setThumbs_num(int thumbs_num) {
        this.thumbs_num = thumbs_num;
    }

    /**
     * Returns the stored text as is, possibly null.
     */
    public String getCommentList() {
        return commentList;
    }

    public void setCommentList(String commentList) {
        this.commentList = commentList;
    }

    public String getCommunity_addr() {
        return community_addr;
    }

    public void setCommunity_addr(String community_addr) {
        this.community_addr = community_addr;
    }

    public String getLrzh() {
        return lrzh;
    }

    public void setLrzh(String lrzh) {
        this.lrzh = lrzh;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }


    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(String isOverdue) {
        this.isOverdue = isOverdue;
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


    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }


    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }


    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }


    public String getLikesUserNames() {
        return likesUserNames;
    }

    public void setLikesUserNames(String likesUserNames) {
        this.likesUserNames = likesUserNames;
    }

    public String getCommunity_description() {
        return community_description;
    }

    public void setCommunity_description(String community_description) {
        this.community_description = community_description;
    }

}
