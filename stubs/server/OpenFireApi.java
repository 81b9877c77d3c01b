// Plain stand-in of the app's backend: the arcade machines' game (OpenFire): the orders sent to the
// machine, its automatic fire and coin, the charter-card game and the snapshots of a seat. There is
// no machine here: shots and catches come out by the rules below.
package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;

/**
 * Seat model (one {@link Seat} per seat taken on an arcade machine, keyed by the room's user_cost_log_id):
 * <ul>
 * <li>credits: the machine's score. A pushed coin (message 5) takes the machine price from the balance (in a
 * charter game from the card's coins) and gives as many credits.</li>
 * <li>cannon: level 1..10, raised by message 7 (after 10 back to 1). A shot (6) costs that many credits (none is
 * fired without them); every fourth shot of a seat catches a fish worth five times the shot.</li>
 * <li>moves 1/3/11/12 and stop 2 only turn the cannon.</li>
 * <li>settlement (8, or 9 when leaving the room): needs the snapshot of the machine (game_url); the credits go back
 * as coins. It ends a charter game: the card is used up and what its coins grew beyond the card's amount goes
 * to the balance.</li>
 * <li>charter game: started by state 1 with reactivity_id (RoomApi); plays with the card's coins, and when the
 * card's minutes are over the room answers is_outline "-99" (settle now).</li>
 * <li>automatic coin and fire (by user_code, on the user's seat): while on, goldCoinsPerSecond coins (at most
 * {@link #AUTO_COIN_LIMIT} per switch-on, while the balance lasts) and timesPerSecond shots each second, run
 * whenever the room or the machine is asked.</li>
 * <li>Answer of doll_WanShengYe.do: status ("1" done, "0" nothing done, "-1" balance below the price, "-2" not
 * playing this machine, "-3" settlement without a snapshot), cionCount (credits caught by this order, or coins
 * paid out at a settlement), cost (the balance, or the card's coins in a charter game).</li>
 * </ul>
 */
public class OpenFireApi {

    static final int AUTO_COIN_LIMIT = 300;
    static final int CANNON_MAX = 10;

    static class Seat {
        String userId, machineId, entryShot, endShot;
        int credits, cannon = 1, shots, direction;
        Store.CharterCard card;
        int cardCoins;
        LocalDateTime cardEnd, ranTo = RoomApi.now();
    }

    static class Auto {
        int coinRate, coinsLeft, fireRate;
    }

    static final Map<String, Seat> seats = new LinkedHashMap<>();
    /** Automatic coin and fire settings by user id. */
    static final Map<String, Auto> autos = new LinkedHashMap<>();

    public static void register() {
        // {user_id, machine_id, machine_alias, message, user_code, rand, [obtainCoin, game_url, machine_types,
        // machine_position]} -> status, cionCount, cost
        route("doll_WanShengYe.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (u == null || m == null) {
                return order("-2", 0, 0, "不在游戏中");
            }
            RoomApi.Room r = RoomApi.room(m.id);
            if (!u.id.equals(r.player)) {
                return order("-2", 0, u.balance, "不在游戏中");
            }
            Seat s = seat(r);
            run(s);
            int message = req.getInt("message", 0);
            if (message == 5) {
                return push(s) ? order("1", 0, balance(s), "投币成功") : order("-1", 0, balance(s), "余额不足，请充值");
            }
            if (message == 6) {
                int caught = fire(s);
                return caught < 0 ? order("0", 0, balance(s), "分数不足") : order("1", caught, balance(s), "发炮成功");
            }
            if (message == 7) {
                s.cannon = s.cannon % CANNON_MAX + 1;
                return order("1", 0, balance(s), "炮台" + s.cannon + "倍");
            }
            if (message == 8 || message == 9) {
                String shot = req.get("game_url", "");
                if (shot.isEmpty()) {
                    return order("-3", 0, balance(s), "下分失败，请联系客服");
                }
                s.endShot = shot;
                int paid = s.credits;
                s.credits = 0;
                if (s.card == null) {
                    Store.addGain(u.id, paid, "20", m.name + "退币");
                    return order("1", paid, u.balance, "结算成功");
                }
                s.cardCoins += paid;
                int cardCoins = s.cardCoins;
                endCharter(s, u, m);
                return order("1", paid, cardCoins, "包机卡结束");
            }
            s.direction = message;
            return order("1", 0, balance(s), "操作成功");
        });

        // form field imgData (Base64 of the picture), [mapStr {busType}] -> {code, data: {url}}
        route("otherFile_imgUpload.do", req -> {
            String url = FilesApi.store(req);
            return url == null ? fail("图片数据为空") : ok("上传成功", "data", obj("url", url));
        });

        // {user_id, user_code, machine_alias, game_url} -> code/info: the snapshot taken when the seat was taken
        route("screenshotWhenComputer.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Seat s = u == null ? null : seatOf(u.id);
            if (s == null) {
                return fail("不在游戏中");
            }
            s.entryShot = req.get("game_url", "");
            return ok("上报成功");
        });

        // {user_code, toubiSet yes/no, goldCoinsPerSecond} -> code/info
        route("doTimeTbSetByUser.do", req -> {
            Store.User u = Store.userByCode(req.get("user_code", ""));
            if (u == null) {
                return fail("用户不存在");
            }
            Auto a = auto(u.id);
            a.coinRate = "yes".equals(req.get("toubiSet")) ? req.getInt("goldCoinsPerSecond", 1) : 0;
            a.coinsLeft = AUTO_COIN_LIMIT;
            return ok(a.coinRate > 0 ? "自动投币已开启" : "自动投币已关闭");
        });

        // {user_code, fapaoSet yes/no, timesPerSecond} -> code/info
        route("doTimeFpSetByUser.do", req -> {
            Store.User u = Store.userByCode(req.get("user_code", ""));
            if (u == null) {
                return fail("用户不存在");
            }
            Auto a = auto(u.id);
            a.fireRate = "yes".equals(req.get("fapaoSet")) ? req.getInt("timesPerSecond", 1) : 0;
            return ok(a.fireRate > 0 ? "自动发炮已开启" : "自动发炮已关闭");
        });
    }

    // ---------------------------------------------------------------- for RoomApi

    /** A charter card of u that can start a game on m: its own, for this machine type, unused. */
    static boolean charterUsable(Store.User u, Store.Machine m, String cardId) {
        Store.CharterCard c = Store.charterCard(cardId);
        return c != null && c.userId.equals(u.id) && String.valueOf(c.machineType).equals(m.types)
                && c.status(Store.today()) == 0;
    }

    /** The seat just taken plays with the card. */
    static void startCharter(RoomApi.Room r, String cardId) {
        Seat s = seat(r);
        s.card = Store.charterCard(cardId);
        s.card.zt = -1;
        s.cardCoins = s.card.coins;
        s.cardEnd = RoomApi.now().plusMinutes(s.card.minutes);
    }

    /** What an arcade room adds to its answer for u: the player's game balance and charter state, the time. */
    static Map<String, Object> roomState(RoomApi.Room r, Store.User u) {
        Map<String, Object> a = obj("service_time", RoomApi.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        if (r == null || r.player == null || !"3".equals(Store.machine(r.machineId).types)) {
            return a;
        }
        Seat s = seat(r);
        run(s);
        if (r.player.equals(u.id)) {
            a.put("cost", balance(s));
            a.put("isCharter", s.card == null ? "0" : "1");
            a.put("is_outline", s.card != null && !RoomApi.now().isBefore(s.cardEnd) ? "-99" : "0");
        }
        return a;
    }

    // ---------------------------------------------------------------- seats

    static Seat seat(RoomApi.Room r) {
        Seat s = seats.get(r.costLogId);
        if (s == null) {
            s = new Seat();
            s.userId = r.player;
            s.machineId = r.machineId;
            seats.put(r.costLogId, s);
        }
        return s;
    }

    /** The arcade seat the user holds now, or null. */
    static Seat seatOf(String userId) {
        for (RoomApi.Room r : RoomApi.rooms.values()) {
            if (userId.equals(r.player) && "3".equals(Store.machine(r.machineId).types)) {
                return seat(r);
            }
        }
        return null;
    }

    static Auto auto(String userId) {
        Seat s = seatOf(userId);
        if (s != null) {
            run(s);
        }
        return autos.computeIfAbsent(userId, k -> new Auto());
    }

    /** The coins the seat plays with: the card's in a charter game, else the balance. */
    static int balance(Seat s) {
        return s.card != null ? s.cardCoins : Store.user(s.userId).balance;
    }

    static boolean push(Seat s) {
        Store.Machine m = Store.machine(s.machineId);
        if (balance(s) < m.price) {
            return false;
        }
        if (s.card != null) {
            s.cardCoins -= m.price;
        } else {
            Store.addCost(s.userId, m.price, m.name + "游戏消费");
        }
        s.credits += m.price;
        return true;
    }

    /** Credits caught by one shot, or -1 when the credits don't pay for it. */
    static int fire(Seat s) {
        if (s.credits < s.cannon) {
            return -1;
        }
        s.credits -= s.cannon;
        s.shots++;
        int caught = s.shots % 4 == 0 ? 5 * s.cannon : 0;
        s.credits += caught;
        return caught;
    }

    /** Runs the automatic coin and fire of the seat's user for the whole seconds since the last run. */
    static void run(Seat s) {
        long seconds = Duration.between(s.ranTo, RoomApi.now()).getSeconds();
        if (seconds <= 0) {
            return;
        }
        s.ranTo = s.ranTo.plusSeconds(seconds);
        Auto a = autos.get(s.userId);
        for (long i = 0; a != null && i < seconds; i++) {
            for (int k = 0; k < a.coinRate && a.coinsLeft > 0 && push(s); k++) {
                a.coinsLeft--;
            }
            for (int k = 0; k < a.fireRate; k++) {
                fire(s);
            }
        }
    }

    static void endCharter(Seat s, Store.User u, Store.Machine m) {
        int gain = s.cardCoins - s.card.coins;
        if (gain > 0) {
            Store.addGain(u.id, gain, "20", m.name + "包机卡收益");
        }
        s.card.zt = 1;
        s.card = null;
    }

    static Map<String, Object> order(String status, int count, int cost, String info) {
        return obj("code", "success", "info", info, "status", status, "cionCount", count, "cost", cost);
    }
}
