// Plain stand-in of the app's backend: the user's messages and feedback threads (a new feedback
// gets one staff reply).
package server;

import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class FeedbackApi {

    static final String[] TYPE_NAMES = {"结算问题", "充值问题", "机器问题", "新品需求", "其他问题"};

    public static void register() {
        // {user_id} -> GeneralBean.data = JSON text of UserMessage[] (newest first); marks them read
        route("userMessage_updateUserMessage.do", req -> {
            String userId = req.get("user_id", "");
            List<Object> list = new ArrayList<>();
            for (Store.Message m : Store.messages) {
                if (m.userId.equals(userId)) {
                    list.add(obj("log_id", m.id, "user_id", m.userId, "icon_img", "", "log_title", m.title,
                            "log_content", m.content, "lrsj", m.time, "bz", ""));
                    m.read = true;
                }
            }
            return ok("查询成功", "data", text(list));
        });

        // {user_id} -> FeedBackListBean.feedBackBeans (a list, newest first)
        route("option_myUserOption.do", req -> {
            String userId = req.get("user_id", "");
            List<Object> list = new ArrayList<>();
            for (Store.Opinion o : Store.opinions) {
                if (o.userId.equals(userId)) {
                    int unread = 0;
                    for (Store.OpinionLog l : Store.opinionLogs) {
                        if (l.opinionId.equals(o.id) && userId.equals(l.receiver) && !l.read) {
                            unread++;
                        }
                    }
                    list.add(obj("opinion_id", o.id, "opinion_type", o.type, "opinion_content", o.content,
                            "lrsj", o.time, "gxsj", o.updated, "notReadNum", unread));
                }
            }
            return ok("查询成功", "feedBackBeans", list);
        });

        // {opinion_user_id, opinion_content?, opinion_img: JSON text [{img}], opinion_type?} -> InfoBean
        route("publicUtil_addOpinion.do", req -> {
            Store.User u = Store.user(req.get("opinion_user_id"));
            String content = req.get("opinion_content", "");
            String imgs = req.get("opinion_img", "[]");
            if (u == null || (content.trim().isEmpty() && "[]".equals(imgs))) {
                return fail("反馈内容不能为空");
            }
            Store.Opinion o = new Store.Opinion();
            o.id = Store.nextId("F");
            o.userId = u.id;
            o.content = content;
            o.imgs = imgs;
            o.type = Math.max(0, Math.min(TYPE_NAMES.length - 1, req.getInt("opinion_type", 4)));
            o.time = Store.now();
            o.updated = o.time;
            Store.opinions.add(0, o);
            // the staff answer: it opens the thread that the user can reply to
            Store.OpinionLog staff = new Store.OpinionLog();
            staff.id = Store.nextId("FL");
            staff.replyLogId = staff.id;
            staff.opinionId = o.id;
            staff.sender = "admin";
            staff.receiver = u.id;
            staff.content = "您好，您反馈的" + TYPE_NAMES[o.type] + "已收到，客服会尽快为您处理。";
            staff.addr = "";
            staff.time = o.time;
            Store.opinionLogs.add(staff);
            return ok("反馈成功", "opinion_id", o.id);
        });

        // {opinion_id, user_id} -> FeedBackDetailBean: data (the feedback), feedBackReplies (oldest first);
        // marks the staff messages read
        route("option_myUserOptionMessage.do", req -> {
            Store.Opinion o = opinion(req.get("opinion_id"));
            if (o == null) {
                return fail("反馈不存在");
            }
            List<Object> logs = new ArrayList<>();
            for (Store.OpinionLog l : Store.opinionLogs) {
                if (l.opinionId.equals(o.id)) {
                    logs.add(obj("log_id", l.id, "reply_log_id", l.replyLogId, "opinion_id", l.opinionId,
                            "log_content", l.content, "log_addr", l.addr, "receiver", l.receiver,
                            "reply_user_id", l.sender, "lrsj", l.time, "gxsj", l.time));
                    if (o.userId.equals(l.receiver)) {
                        l.read = true;
                    }
                }
            }
            return ok("查询成功", "data", obj("opinion_id", o.id, "opinion_user_id", o.userId,
                    "opinion_content", o.content, "opinion_img", o.imgs, "opinion_type", o.type,
                    "lrsj", o.time, "gxsj", o.updated, "bz", ""), "feedBackReplies", logs);
        });

        // {opinion_id, log_content, reply_log_id, reply_user_id, log_addr?} -> GeneralBean
        route("option_addUserOptionMessage.do", req -> {
            Store.Opinion o = opinion(req.get("opinion_id"));
            String content = req.get("log_content", "");
            String addr = req.get("log_addr", "");
            if (o == null || (content.trim().isEmpty() && addr.isEmpty())) {
                return fail("回复内容不能为空");
            }
            Store.OpinionLog l = new Store.OpinionLog();
            l.id = Store.nextId("FL");
            l.replyLogId = req.get("reply_log_id", l.id);
            l.opinionId = o.id;
            l.sender = req.get("reply_user_id", o.userId);
            l.receiver = "admin";
            l.content = content;
            l.addr = addr;
            l.time = Store.now();
            Store.opinionLogs.add(l);
            o.updated = l.time;
            return ok("回复成功");
        });
    }

    private static Store.Opinion opinion(String id) {
        for (Store.Opinion o : Store.opinions) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }
}
