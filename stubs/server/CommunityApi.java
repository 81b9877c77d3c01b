// Plain stand-in of the app's backend: the community (feed, post detail, comments, replies, likes,
// new posts).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class CommunityApi {

    static final int PAGE_SIZE = 10;

    public static void register() {
        // {user_id, page? (0-based, absent = 0)} -> CommunityInfo: list (CommentInfo[]), rankingList, balance
        route("community_getCommunityInfo.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            int page = Math.max(0, req.getInt("page", 0));
            List<Object> list = new ArrayList<>();
            for (int i = page * PAGE_SIZE; i < Store.posts.size() && i < (page + 1) * PAGE_SIZE; i++) {
                list.add(commentInfo(Store.posts.get(i), u));
            }
            List<Store.User> ranked = new ArrayList<>(Store.users.values());
            ranked.sort(Comparator.comparingInt((Store.User x) -> -x.spent));
            List<Object> ranking = new ArrayList<>();
            for (int i = 0; i < ranked.size() && i < 5; i++) {
                Store.User r = ranked.get(i);
                ranking.add(obj("user_id", r.id, "user_code", r.code, "user_nickname", r.nickname, "user_img", r.img));
            }
            return ok("查询成功", "list", text(list), "rankingList", text(ranking),
                    "balance", u == null ? "0" : String.valueOf(u.balance));
        });

        // {community_id, user_id} -> CommentDetailBean
        route("community_getCommunityInfoDetail.do", req -> {
            Store.Post p = post(req.get("community_id"));
            if (p == null) {
                return fail("动态不存在");
            }
            Store.User u = Store.user(req.get("user_id"));
            p.browse++;
            Map<String, Object> info = commentInfo(p, u);
            return ok("查询成功", "communityInfo", text(info), "commentList", info.get("commentList"),
                    "isFollow", info.get("isFollow"), "likesUserNames", info.get("likesUserNames"), "is_collection", "0");
        });

        // {user_id, likes_join_id, likes_type "1"} -> GeneralBean; toggles the user's like
        route("community_updateCommunityFollow.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Post p = post(req.get("likes_join_id"));
            if (u == null || p == null) {
                return fail("点赞失败");
            }
            if (p.likers.remove(u.id)) {
                return ok("已取消点赞");
            }
            p.likers.add(0, u.id);
            return ok("点赞成功");
        });

        // {user_id, community_id, comment_content} -> GeneralBean
        route("community_addComments.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Post p = post(req.get("community_id"));
            String content = req.get("comment_content", "").trim();
            if (u == null || p == null || content.isEmpty()) {
                return fail("评论失败");
            }
            Store.Comment c = new Store.Comment();
            c.id = Store.nextId("K");
            c.postId = p.id;
            c.userId = u.id;
            c.text = content;
            c.time = Store.now();
            Store.comments.add(c);
            return ok("评论成功");
        });

        // {user_id, community_id, comment_id, reply_text, replyt_type 1|2, replyt_user_id, up_reply_id?} -> GeneralBean
        route("community_addReply.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Comment c = comment(req.get("comment_id"));
            String content = req.get("reply_text", "").trim();
            Store.User to = Store.user(req.get("replyt_user_id"));
            if (u == null || c == null || content.isEmpty()) {
                return fail("回复失败");
            }
            Store.CommentReply r = new Store.CommentReply();
            r.id = Store.nextId("Y");
            r.commentId = c.id;
            r.postId = c.postId;
            r.userId = u.id;
            r.repliedUserId = to == null ? c.userId : to.id;
            r.type = req.get("replyt_type", "1");
            r.upReplyId = req.get("up_reply_id", "");
            r.text = content;
            r.time = Store.now();
            Store.replies.add(r);
            return ok("回复成功");
        });

        // {user_id, comment_id, community_id} -> GeneralBean.list = JSON text of ReplyChildBean[]
        route("community_getCommentsReplyList.do", req -> {
            Store.Comment c = comment(req.get("comment_id"));
            if (c == null) {
                return fail("评论不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.CommentReply r : Store.replies) {
                if (r.commentId.equals(c.id)) {
                    list.add(replyRow(r));
                }
            }
            return ok("查询成功", "list", text(list));
        });

        // {user_id, community_description?, community_addr: JSON text [{img}]} -> InfoBean
        route("community_addCommunityInfo.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            String description = req.get("community_description", "").trim();
            List<String> pics = new ArrayList<>();
            JsonElement addr = new JsonParser().parse(req.get("community_addr", "[]"));
            if (addr.isJsonArray()) {
                for (JsonElement e : addr.getAsJsonArray()) {
                    if (e.isJsonObject() && e.getAsJsonObject().has("img")) {
                        pics.add(e.getAsJsonObject().get("img").getAsString());
                    }
                }
            }
            if (u == null || (description.isEmpty() && pics.isEmpty())) {
                return fail("发布内容不能为空");
            }
            Store.Post p = new Store.Post();
            p.id = Store.nextId("T");
            p.userId = u.id;
            p.text = description;
            p.time = Store.now();
            p.pics.addAll(pics);
            Store.posts.add(0, p);
            return ok("发布成功", "community_id", p.id);
        });
    }

    static Store.Post post(String id) {
        for (Store.Post p : Store.posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static Store.Comment comment(String id) {
        for (Store.Comment c : Store.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** One post as CommentInfo reads it, seen by viewer (isFollow). */
    static Map<String, Object> commentInfo(Store.Post p, Store.User viewer) {
        Store.User a = Store.user(p.userId);
        List<Object> pics = new ArrayList<>();
        for (String img : p.pics) {
            pics.add(obj("img", img));
        }
        List<Object> commentRows = new ArrayList<>();
        for (Store.Comment c : Store.comments) {
            if (c.postId.equals(p.id)) {
                commentRows.add(commentRow(c));
            }
        }
        List<Object> likers = new ArrayList<>();
        for (String id : p.likers) {
            Store.User l = Store.user(id);
            likers.add(obj("user_nickname", l.nickname, "user_code", l.code));
        }
        Store.Level level = Store.level(a);
        return obj("user_id", a.id, "user_code", a.code, "user_nickname", a.nickname, "user_img", a.img,
                "level_img", level.num > 0 ? level.img : "", "community_id", p.id, "community_description", p.text,
                "community_addr", pics.isEmpty() ? "xxxxx" : text(pics), "comment_num", commentRows.size(),
                "lrsj", p.time, "gxsj", p.time, "bz", "", "zt", "1", "browse_num", String.valueOf(p.browse),
                "collection_num", "0", "is_collection", "0", "commentList", text(commentRows),
                "thumbs_num", p.likers.size(), "isFollow", viewer != null && p.likers.contains(viewer.id) ? "1" : "0",
                "likesUserNames", text(likers), "isOverdue", "0");
    }

    /** A comment as ReplyBean reads it. */
    static Map<String, Object> commentRow(Store.Comment c) {
        Store.User u = Store.user(c.userId);
        int replyNum = 0;
        for (Store.CommentReply r : Store.replies) {
            if (r.commentId.equals(c.id)) {
                replyNum++;
            }
        }
        return obj("comment_id", c.id, "community_id", c.postId, "user_id", u.id, "user_code", u.code,
                "user_nickname", u.nickname, "user_img", u.img, "comment_content", c.text, "lrsj", c.time,
                "gxsj", c.time, "replyNum", replyNum, "zt", "0");
    }

    /** A reply as ReplyChildBean reads it. */
    static Map<String, Object> replyRow(Store.CommentReply r) {
        Store.User u = Store.user(r.userId);
        Store.User to = Store.user(r.repliedUserId);
        return obj("replyt_id", r.id, "comment_id", r.commentId, "community_id", r.postId, "user_id", u.id,
                "user_nickname", u.nickname, "user_img", u.img, "replyt_user_id", to.id, "replied_user_id", to.id,
                "replied_user_nickname", to.nickname, "replied_user_img", to.img, "replyt_type", r.type,
                "up_reply_id", r.upReplyId, "reply_text", r.text, "lrsj", r.time, "gxsj", r.time, "zt", "0");
    }
}
