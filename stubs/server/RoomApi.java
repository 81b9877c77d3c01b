// Plain stand-in of the app's backend: the game rooms of the machines (who is in a room, who plays,
// the room and game log ids, chat and announcement) and the orders of the claw machines and coin
// pushers. There is no machine here: a grab or a push comes out by the rules below.
package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;

/**
 * Room model (one {@link Room} per machine, made on first use):
 * <ul>
 * <li>people: users in the room, in order of entry. State 2 enters (and leaves any other room), 3 moves from
 * machine_id_come to machine_id, 0 (refresh) keeps the user in, -1 leaves (giving back the machine too).
 * Anyone not heard from (any room request or order) for {@link #TIMEOUT_SECONDS} is dropped, and so is their
 * seat.</li>
 * <li>player: the user on the machine, or none. State 1 takes the free machine (or keeps it for its holder);
 * -2 gives it back. While held, the machine's zt reads "1" (in use), else "2". The log ids sent with -1/-2
 * are not needed: the user and machine name the visit and the seat.</li>
 * <li>log ids: user_come_log_id is the room visit (Store.enterRoom; sent on 2 and 3), user_cost_log_id the
 * current seat (sent to its holder).</li>
 * <li>Answer of doll_updateDollData.do (GameStartReturn): code, info, is_game ("0" done, "1" the machine is
 * someone else's, "-1" balance below the price, "-2" no such machine or in repair: leave), is_gameUser
 * ("1" someone plays), is_my_game ("0" it is me, "1" another), gameUser, roomData, machine_group_data (the
 * group's machines with their players), cost (my balance), user_come_log_id, user_cost_log_id, is_outline,
 * isCharter.</li>
 * <li>Costs: a claw machine (types "1") takes its price at each state 1 (a game); a coin pusher takes it per
 * pushed coin; an arcade machine's start is free here. A state 1 with reactivity_id starts a charter-card game
 * instead of checking the balance, and an arcade player's answer carries that game's coins (OpenFireApi).</li>
 * <li>Claw orders (doll_ZhuaWaWa.do) count for the player only: 0 starts a paid game, 1-5 move while it runs,
 * 6 grabs (the result by {@link #CATCH_EVERY}), 7 tells the result. Pusher orders (doll_TuiBiJi.do): 1 pushes
 * a coin (a coin on a free machine takes it), 2 turns the sweeper on/off, 3 only tells the balance.</li>
 * </ul>
 */
public class RoomApi {

    static final int TIMEOUT_SECONDS = 60;
    static final int CHAT_SIZE = 20;
    /** Claw machine: a user's CATCH_EVERY-th game in a row on a machine catches a prize. */
    static final int CATCH_EVERY = 2;
    /** Coin pusher: every PAY_EVERY-th coin of a game (every second one while the sweeper swings) drops
     * PAY_TIMES prices' worth of coins. */
    static final int PAY_EVERY = 3;
    static final int PAY_TIMES = 2;

    static class Chat {
        String id, userId, text, time;
    }

    static class Room {
        String machineId;
        final Map<String, LocalDateTime> people = new LinkedHashMap<>();
        String player, costLogId;
        /** Claw machine: games paid by state 1 and not yet played; the game under way; its grab's result. */
        int paidRounds;
        boolean playing, caught;
        /** Claw machine: each user's games since their last catch. */
        final Map<String, Integer> misses = new LinkedHashMap<>();
        /** Coin pusher: coins of this game pushed in since the last payout; the sweeper swinging. */
        int pushed;
        boolean swinging;
        /** Repair calls: user ids, oldest first. */
        final List<String> repairCalls = new ArrayList<>();
        /** Newest first. */
        final List<Chat> chat = new ArrayList<>();
        String notice;
    }

    static final Map<String, Room> rooms = new LinkedHashMap<>();

    public static void register() {
        // {user_id, openid, machine_id, machine_id_come, state, user_code, [machine_group_num], [user_come_log_id],
        // [user_cost_log_id]} -> the room state as GameStartReturn reads it
        route("doll_updateDollData.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                u = Store.userByCode(req.get("user_code", ""));
            }
            if (u == null) {
                return fail("用户不存在");
            }
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (m == null) {
                return answer(null, u, "-2", "机器不存在");
            }
            int state = req.getInt("state", 0);
            if (inRepair(m) && state >= 0) {
                return answer(m, u, "-2", "机器维修中，请稍后再来");
            }
            Room r = room(m.id);
            if (state == 2) {
                for (Room other : rooms.values()) {
                    if (other != r) {
                        leave(other, u.id);
                    }
                }
                r.people.put(u.id, now());
                return answer(m, u, "0", "进入房间", "user_come_log_id", Store.enterRoom(u.id, m.id));
            }
            if (state == 3) {
                Store.Machine from = Store.machine(req.get("machine_id_come"));
                if (from != null) {
                    leave(room(from.id), u.id);
                }
                r.people.put(u.id, now());
                return answer(m, u, "0", "进入房间", "user_come_log_id", Store.enterRoom(u.id, m.id));
            }
            if (state == -1) {
                leave(r, u.id);
                Store.leaveRoom(u.id, m.id);
                return answer(m, u, "0", "退出房间");
            }
            if (state == -2) {
                if (u.id.equals(r.player)) {
                    release(r);
                }
                return answer(m, u, "0", "下机成功");
            }
            r.people.put(u.id, now());
            if (state == 1) {
                if (r.player != null && !r.player.equals(u.id)) {
                    return answer(m, u, "1", "机器正在被占用");
                }
                String cardId = req.get("reactivity_id");
                if (cardId != null && r.player == null && !OpenFireApi.charterUsable(u, m, cardId)) {
                    return answer(m, u, "-1", "此包机卡不可使用");
                }
                if (cardId == null && u.balance < m.price) {
                    return answer(m, u, "-1", "余额不足，请充值");
                }
                if ("1".equals(m.types)) {
                    Store.addCost(u.id, m.price, m.name + "游戏消费");
                    r.paidRounds++;
                }
                if (r.player == null) {
                    seat(r, u.id);
                    if (cardId != null) {
                        OpenFireApi.startCharter(r, cardId);
                    }
                }
                return answer(m, u, "0", "上机成功");
            }
            return answer(m, u, "0", "刷新成功");
        });

        // {machine_id, machine_group_num} -> info_data (announcement), infoList (chat, newest first)
        route("doll_findMsg.do", req -> {
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (m == null) {
                return fail("机器不存在");
            }
            Room r = room(m.id);
            List<Object> list = new ArrayList<>();
            for (Chat c : r.chat) {
                Store.User w = Store.user(c.userId);
                list.add(obj("info_id", c.id, "info_text", c.text, "user_id", w.id, "user_nickname", w.nickname,
                        "user_img", w.img, "lrsj", c.time));
            }
            return ok("查询成功", "info_data", r.notice, "infoList", list);
        });

        // {machine_id, user_id, user_code, info_text} -> GeneralBean code/info
        route("doll_addMsg.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (m == null) {
                return fail("机器不存在");
            }
            String text = req.get("info_text", "").trim();
            if (text.isEmpty()) {
                return fail("内容不能为空");
            }
            Room r = room(m.id);
            Chat c = new Chat();
            c.id = Store.nextId("H");
            c.userId = u.id;
            c.text = text;
            c.time = Store.now();
            r.chat.add(0, c);
            while (r.chat.size() > CHAT_SIZE) {
                r.chat.remove(r.chat.size() - 1);
            }
            return ok("发送成功");
        });

        // {message: DollTypeEnum 0 start .. 5 stop, 6 lower, 7 inspect, machine_id, machine_alias, user_id, user_code}
        // -> DollMachineBean: status ("0" done, "1" not your game, "-1" machine fault), cost (balance), cionCount
        // (inspect: "1" caught, "0" missed)
        route("doll_ZhuaWaWa.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (u == null || m == null || inRepair(m)) {
                return obj("status", "-1", "info", "机器故障", "cost", u == null ? "0" : String.valueOf(u.balance),
                        "cionCount", "0");
            }
            Room r = room(m.id);
            int message = req.getInt("message", -1);
            boolean mine = u.id.equals(r.player);
            if (mine) {
                r.people.put(u.id, now());
            }
            String status = "0";
            String count = "0";
            if (!mine) {
                status = "1";
            } else if (message == 0) {
                if (r.paidRounds > 0) {
                    r.paidRounds--;
                    r.playing = true;
                    r.caught = false;
                } else {
                    status = "1";
                }
            } else if (message >= 1 && message <= 5) {
                status = r.playing ? "0" : "1";
            } else if (message == 6) {
                if (r.playing) {
                    r.playing = false;
                    int n = r.misses.getOrDefault(u.id, 0) + 1;
                    r.caught = n >= CATCH_EVERY;
                    r.misses.put(u.id, r.caught ? 0 : n);
                    if (r.caught) {
                        Store.addPrize(u.id, m.id, 1);
                        r.notice = "恭喜" + u.nickname + "在" + m.name + "抓中了娃娃！";
                    }
                } else {
                    status = "1";
                }
            } else if (message == 7) {
                count = r.caught ? "1" : "0";
            } else {
                status = "1";
            }
            return obj("status", status, "info", "0".equals(status) ? "操作成功" : "不在游戏中",
                    "cost", String.valueOf(u.balance), "cionCount", count);
        });

        // {user_id, machine_id, machine_alias, message: 1 push a coin, 2 swing on/off, 3 query, machine_name,
        // user_code, rand} -> CoinAndSwingBean: cost (balance), cionCount (coins won by this order)
        route("doll_TuiBiJi.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return obj("code", "fail", "info", "用户不存在", "cost", "0", "cionCount", "0");
            }
            Store.Machine m = Store.machine(req.get("machine_id"));
            int won = 0;
            int message = req.getInt("message", 0);
            if (m != null && !inRepair(m) && message == 1 && room(m.id).player == null) {
                // the first coin may come before the start order (state 1): it takes the free machine too
                seat(room(m.id), u.id);
            }
            if (m != null && !inRepair(m) && u.id.equals(room(m.id).player)) {
                Room r = room(m.id);
                r.people.put(u.id, now());
                if (message == 1 && Store.addCost(u.id, m.price, m.name + "投币") >= 0) {
                    r.pushed++;
                    if (r.pushed >= (r.swinging ? PAY_EVERY - 1 : PAY_EVERY)) {
                        r.pushed = 0;
                        won = PAY_TIMES * m.price;
                        Store.addGain(u.id, won, "20", m.name + "出币");
                    }
                } else if (message == 2) {
                    r.swinging = !r.swinging;
                }
            }
            return ok("操作成功", "cost", String.valueOf(u.balance), "cionCount", String.valueOf(won));
        });

        // {machine_id, machine_name, user_id} -> GeneralBean: the call is kept for the staff
        route("doll_addMachineService.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (u == null || m == null) {
                return fail("机器不存在");
            }
            room(m.id).repairCalls.add(u.id);
            return ok("已通知工作人员");
        });
    }

    // ---------------------------------------------------------------- room state

    /** For tests: the user ids in a machine's room, its player (null when free), its repair calls. */
    public static List<String> people(String machineId) {
        synchronized (Store.class) {
            return new ArrayList<>(room(machineId).people.keySet());
        }
    }

    public static String player(String machineId) {
        synchronized (Store.class) {
            return room(machineId).player;
        }
    }

    public static List<String> repairCalls(String machineId) {
        synchronized (Store.class) {
            return new ArrayList<>(room(machineId).repairCalls);
        }
    }

    /** For tests: sets the announcement of a machine's room (an empty one announces nothing). */
    public static void notice(String machineId, String text) {
        synchronized (Store.class) {
            room(machineId).notice = text;
        }
    }

    static Room room(String machineId) {
        Room r = rooms.get(machineId);
        if (r == null) {
            Store.Machine m = Store.machine(machineId);
            r = new Room();
            r.machineId = machineId;
            r.notice = "欢迎来到" + m.name + "，每次" + m.price + "金币，文明发言，祝您好运！";
            rooms.put(machineId, r);
        }
        dropSilent(r);
        return r;
    }

    static boolean inRepair(Store.Machine m) {
        return "0".equals(m.zt) || "5".equals(m.zt);
    }

    static LocalDateTime now() {
        return LocalDateTime.now(Store.clock);
    }

    /** Drops the people (and the player) not heard from for TIMEOUT_SECONDS. */
    static void dropSilent(Room r) {
        LocalDateTime limit = now().minusSeconds(TIMEOUT_SECONDS);
        for (String id : new ArrayList<>(r.people.keySet())) {
            if (r.people.get(id).isBefore(limit)) {
                leave(r, id);
            }
        }
        if (r.player != null && !r.people.containsKey(r.player)) {
            release(r);
        }
    }

    static void leave(Room r, String userId) {
        r.people.remove(userId);
        if (userId.equals(r.player)) {
            release(r);
        }
    }

    static void seat(Room r, String userId) {
        r.player = userId;
        r.costLogId = Store.nextId("G");
        r.pushed = 0;
        r.people.put(userId, now());
        Store.machine(r.machineId).zt = "1";
    }

    static void release(Room r) {
        r.player = null;
        r.costLogId = null;
        r.paidRounds = 0;
        r.playing = false;
        r.swinging = false;
        Store.Machine m = Store.machine(r.machineId);
        if (m != null && !inRepair(m)) {
            m.zt = "2";
        }
    }

    /** The room state as seen by user u, with is_game and info, and extra key/values. */
    static Map<String, Object> answer(Store.Machine m, Store.User u, String isGame, String info, Object... kv) {
        Map<String, Object> a = "0".equals(isGame) ? ok(info) : fail(info);
        a.put("is_game", isGame);
        Room r = m == null ? null : room(m.id);
        List<Object> people = new ArrayList<>();
        List<Object> group = new ArrayList<>();
        if (r != null) {
            for (String id : r.people.keySet()) {
                Store.User p = Store.user(id);
                people.add(obj("user_id", p.id, "user_img", p.img, "user_nickname", p.nickname));
            }
            for (Store.Machine g : Store.machines) {
                if (g.groupId.equals(m.groupId)) {
                    Room gr = rooms.get(g.id);
                    Store.User gp = gr == null ? null : Store.user(gr.player);
                    group.add(obj("machine_id", g.id, "machine_alias", g.alias, "machine_number", g.number,
                            "user_img", gp == null ? "" : gp.img,
                            "grade_icon", gp == null ? "" : Store.level(gp).img,
                            "level_num", g.entryVip));
                }
            }
        }
        Store.User player = r == null ? null : Store.user(r.player);
        a.put("is_gameUser", player == null ? "0" : "1");
        a.put("is_my_game", player != null && player.id.equals(u.id) ? "0" : "1");
        if (player != null) {
            a.put("gameUser", obj("user_id", player.id, "user_img", player.img, "user_nickname", player.nickname,
                    "grade_icon", Store.level(player).img));
        }
        a.put("roomData", people);
        a.put("machine_group_data", group);
        a.put("cost", u.balance);
        a.put("user_come_log_id", "");
        a.put("user_cost_log_id", player != null && player.id.equals(u.id) ? r.costLogId : "");
        a.put("is_outline", "0");
        a.put("isCharter", "0");
        a.putAll(OpenFireApi.roomState(r, u));
        a.putAll(obj(kv));
        return a;
    }
}
