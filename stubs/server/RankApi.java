// Plain stand-in of the app's backend: member levels, the player rankings and the prizes won
// (prize ranking, prize list, claim).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

/**
 * Registers handlers with BackendServer that build member-level, ranking and prize answers from
 * Store's users, levels and prizes, serialising nested parts with text. Rankings either sort users
 * in descending order (by coins spent, or by level number then vip points) or sum prize counts per
 * user. They list the first RANK_SIZE entries through rankUser or prizeUser and add the
 * requester's own row. That row's rank is indexOf plus one, so it is 0 when the user has no prize
 * total. Claiming a prize marks it claimed, and a second claim of the same prize fails.
 */
public class RankApi {

    static final int RANK_SIZE = 20;

    public static void register() {
        // {user_id} -> MembershipGradeJson: userInfo (MemberShipUserInfo), list (MemberShipGradeInfo[])
        route("find_getUtil_membership_level.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            Store.Level level = Store.level(u);
            Store.Level next = Store.nextLevel(u);
            String userInfo = text(obj("user_code", u.code, "user_cost_lose", String.valueOf(u.spent),
                    "integralHave", String.valueOf(u.vip), "level_id", level.id, "level_img", level.img,
                    "nextLevelCondition", String.valueOf(next.condition), "nextLevelName", next.name,
                    "nextLevelProportion", String.valueOf(Math.max(0, next.condition - u.vip))));
            List<Object> list = new ArrayList<>();
            for (Store.Level l : Store.levels) {
                list.add(obj("level_id", l.id, "level_num", l.num, "level_name", l.name, "level_img", l.img,
                        "level_condition", String.valueOf(l.condition)));
            }
            return ok("查询成功", "userInfo", userInfo, "list", text(list));
        });

        // {type: 0 heroism (coins spent) | 1 member level, user_id} -> RankingJsonBean: list, userMap (UserInfo)
        route("myIndex_getRankingList.do", req -> {
            Store.User me = Store.user(req.get("user_id"));
            if (me == null) {
                return fail("用户不存在");
            }
            boolean byLevel = "1".equals(req.get("type"));
            List<Store.User> ranked = new ArrayList<>(Store.users.values());
            if (byLevel) {
                ranked.sort(Comparator.comparingInt((Store.User u) -> -Store.level(u).num)
                        .thenComparingInt(u -> -u.vip));
            } else {
                ranked.sort(Comparator.comparingInt((Store.User u) -> -u.spent));
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ranked.size() && i < RANK_SIZE; i++) {
                list.add(rankUser(ranked.get(i), i + 1, byLevel));
            }
            return ok("查询成功", "list", text(list),
                    "userMap", text(rankUser(me, ranked.indexOf(me) + 1, byLevel)));
        });

        // {user_id, user_code, machine_id} -> BanDanList: userMap, dataList (prize totals, best first)
        route("myIndex_getWorshipList.do", req -> {
            String machineId = req.get("machine_id", "");
            Map<String, Integer> totals = new LinkedHashMap<>();
            for (Store.Prize p : Store.prizes) {
                if (machineId.isEmpty() || Store.machine(machineId) == null || machineId.equals(p.machineId)) {
                    totals.merge(p.userId, p.num, Integer::sum);
                }
            }
            List<String> ranked = new ArrayList<>(totals.keySet());
            ranked.sort(Comparator.comparingInt((String id) -> -totals.get(id)));
            List<Object> dataList = new ArrayList<>();
            for (int i = 0; i < ranked.size() && i < RANK_SIZE; i++) {
                dataList.add(prizeUser(Store.user(ranked.get(i)), i + 1, totals.get(ranked.get(i))));
            }
            Store.User me = Store.user(req.get("user_id"));
            if (me == null) {
                me = Store.userByCode(req.get("user_code", ""));
            }
            if (me == null) {
                return fail("用户不存在");
            }
            Integer mine = totals.get(me.id);
            return ok("查询成功", "userMap", text(prizeUser(me, ranked.indexOf(me.id) + 1, mine == null ? 0 : mine)),
                    "dataList", text(dataList));
        });

        // {user_id, user_code} -> GetAwardList.dataList: the user's prizes (zt "1" to claim, "0" claimed)
        route("myIndex_getWorshipDataByUser.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                u = Store.userByCode(req.get("user_code", ""));
            }
            if (u == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Prize p : Store.prizes) {
                if (p.userId.equals(u.id)) {
                    Store.Machine m = Store.machine(p.machineId);
                    list.add(obj("log_id", p.id, "user_id", u.id, "user_code", Integer.parseInt(u.code),
                            "user_prize_num", p.num, "log_num", p.num, "log_type", "1", "lrsj", p.time,
                            "zt", p.claimed ? "0" : "1", "machine_name", m == null ? "" : m.name,
                            "machine_logo", m == null ? "" : m.logo));
                }
            }
            return ok("查询成功", "dataList", text(list));
        });

        // {user_id, user_code, log_id} -> GetAwardBean: code "success" once, then "fail" (already claimed)
        route("myIndex_updateGetPrizeNum.do", req -> {
            String userId = req.get("user_id", "");
            for (Store.Prize p : Store.prizes) {
                if (p.id.equals(req.get("log_id")) && p.userId.equals(userId)) {
                    if (p.claimed) {
                        return fail("该奖品已经领取过了");
                    }
                    p.claimed = true;
                    return ok("领取成功，奖品将尽快寄出");
                }
            }
            return fail("奖品不存在");
        });
    }

    /** A user as bean.UserInfo reads it. */
    static Map<String, Object> rankUser(Store.User u, int rank, boolean byLevel) {
        Store.Level level = Store.level(u);
        Store.Level next = Store.nextLevel(u);
        return obj("user_id", u.id, "user_code", u.code, "user_nickname", u.nickname, "user_img", u.img,
                "level_img", level.img, "level_num", String.valueOf(level.num), "user_money", String.valueOf(u.balance),
                "num", String.valueOf(Math.max(0, next.condition - u.vip)), "user_over_time", "",
                "weight", byLevel ? u.vip : u.spent, "user_ranking", String.valueOf(rank));
    }

    /** A user's prize total as BanDanList's rows and userMap read it. */
    static Map<String, Object> prizeUser(Store.User u, int rank, int total) {
        return obj("user_id", u.id, "user_code", Integer.parseInt(u.code), "user_nickname", u.nickname,
                "user_img", u.img, "user_ranking", rank, "user_prize_num", total, "num", total, "log_num", total);
    }
}
