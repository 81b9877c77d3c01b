/*
 * Holds one comment-detail response in which every field is plain text stored as received. Only
 * the comment list becomes objects: getCommentList parses its stored JSON text with Gson each time
 * it is called.
 */
package talrovik.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.StringUtils;

public class CommentDetailBean {
    /**
     * Raw JSON text of the reply list; it stays a string so the getter can parse it on demand.
     */
    private String commentList;
    private String isFollow;
    private String code;
    private String communityInfo;
    private String likesUserNames;
    private String is_collection;

    /**
     * Parses afresh on every call, so each caller gets its own new list and changing it leaves the
     * stored text untouched; malformed text makes Gson throw instead of returning null.
     */
    public ArrayList<ReplyBean> getCommentList() {
        if (!StringUtils.checkStringIsLegal(commentList)) {
            return null;
        }
        Type type = new TypeToken<List<ReplyBean>>() {
        }.getType();
        Gson gson = new Gson();
        return (ArrayList<ReplyBean>) gson.fromJson(commentList, type);
    }

    public void setCommentList(String commentList) {
        this.commentList = commentList;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCommunityInfo() {
        return communityInfo;
    }

    public void setCommunityInfo(String communityInfo) {
        this.communityInfo = communityInfo;
    }

    public String getLikesUserNames() {
        return likesUserNames;
    }

    public void setLikesUserNames(String likesUserNames) {
        this.likesUserNames = likesUserNames;
    }

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


}
