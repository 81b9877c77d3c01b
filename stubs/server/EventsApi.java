// Plain stand-in of the app's backend: official events (list, detail, claim coins once) and the
// daily sign-in.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class EventsApi {

    /** Coins for day 1..7 of a sign-in run. */
    static final int[] SIGN_REWARDS = {10, 20, 30, 40, 50, 60, 100};
    static final int VIDEO_COINS = 20;
    static final int VIDEO_TIMES = 3;

    public static void register() {
        // {user_id} -> OfficialEventBean.list = JSON text of OfficialEvent[]
        route("find_getUtil_activity_list.do", req -> {
            List<Object> list = new ArrayList<>();
            for (Store.Event e : Store.events) {
                list.add(eventRow(e));
            }
            return ok("查询成功", "list", text(list));
        });

        // {activity_id} -> EventDetailBean.activityMap = JSON text of EventDetail
        route("index_getUtil_activityMap.do", req -> {
            Store.Event e = event(req.get("activity_id"));
            if (e == null) {
                return fail("活动不存在");
            }
            Map<String, Object> detail = eventRow(e);
            detail.putAll(obj("eventTitle", e.title, "eventImg", e.img, "eventType", e.type,
                    "buttonColor", e.buttonColor, "eventContent", e.text, "eventReward", e.reward));
            return ok("查询成功", "activityMap", text(detail));
        });

        // {curVersionCode, user_id, activity_id} -> GeneralBean.status: 1 claimed now, 2 no such claim event,
        // 3 claimed before, 4 app too old
        route("receiveGlodOfUser.do", req -> {
            Store.Event e = event(req.get("activity_id"));
            Store.User u = Store.user(req.get("user_id"));
            int status;
            String info;
            if (e == null || e.type != 1 || u == null) {
                status = 2;
                info = "当前活动无效";
            } else if (req.getInt("curVersionCode", 0) < e.minVersion) {
                status = 4;
                info = "请更新到最新版本";
            } else if (u.claimedEvents.contains(e.id)) {
                status = 3;
                info = "已经领取过了";
            } else {
                u.claimedEvents.add(e.id);
                Store.log(u, e.reward, "150", e.title);
                status = 1;
                info = "领取成功，获得" + e.reward + "金币";
            }
            return ok(info, "status", status, "balance", u == null ? "" : String.valueOf(u.balance));
        });

        // {user_id} -> SignDataBean
        route("userInfo_get_signData.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            List<Object> rewards = new ArrayList<>();
            for (int i = 0; i < SIGN_REWARDS.length; i++) {
                rewards.add(obj("sign_num", String.valueOf(i + 1), "reward_num", String.valueOf(SIGN_REWARDS[i])));
            }
            boolean recharged = false;
            for (Store.Order o : Store.orders) {
                recharged |= o.paid && o.userId.equals(u.id);
            }
            boolean signedToday = Store.today().equals(u.signDate);
            return ok("查询成功", "today_is_sign", signedToday ? "1" : "0", "signProgress", progress(u),
                    "rewardList", text(rewards), "isRecharge", recharged ? "1" : "0", "isSharingRewards", "0",
                    "cfgViewStart", 1, "maxWatchTimes", VIDEO_TIMES, "watchedTimesDay", 0,
                    "receiveGoldCoins", VIDEO_COINS, "userBalance", u.balance);
        });

        // {user_id} -> GeneralBean; once a day, the run goes on from yesterday or starts again
        route("userInfo_add_signData.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            LocalDate today = Store.today();
            if (today.equals(u.signDate)) {
                return fail("今天已经签到过了");
            }
            int day = progress(u) % SIGN_REWARDS.length + 1;
            u.signDate = today;
            u.signProgress = day;
            int reward = SIGN_REWARDS[day - 1];
            Store.log(u, reward, "100", "第" + day + "天签到");
            return ok("签到成功，获得" + reward + "金币", "signProgress", day, "balance", String.valueOf(u.balance));
        });
    }

    /** Days in the current run: kept while the last sign-in was today or yesterday. */
    private static int progress(Store.User u) {
        LocalDate today = Store.today();
        if (u.signDate != null && (u.signDate.equals(today) || u.signDate.equals(today.minusDays(1)))) {
            return u.signProgress;
        }
        return 0;
    }

    static Store.Event event(String id) {
        for (Store.Event e : Store.events) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** An event as OfficialEvent reads it. */
    static Map<String, Object> eventRow(Store.Event e) {
        return obj("activity_id", e.id, "activity_title", e.title, "activity_text", e.text,
                "activity_logo", e.logo, "lrsj", e.created, "gxsj", e.updated);
    }
}
