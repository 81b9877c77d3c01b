// Plain stand-in of the app's backend: the in-memory state (users, coins, machines, posts,
// addresses, feedback, records, events...) with the seed data a real backend would hold.
package server;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Public API for tests and the areas (all static, synchronized on Store.class like the handlers):
 * <ul>
 * <li>{@code User user(String userId)}, {@code User userByCode(String userCode)}, {@code User userByAccount(String wechatAccount)}</li>
 * <li>{@code Machine machine(String machineId)}, {@code List<Machine> machines()}; a machine's {@code zt} is
 * "2" free, "1" in use, "0"/"5" in repair</li>
 * <li>{@code int addCost(userId, amount, what)}: a game cost; -1 (and nothing changes) when the balance is short,
 * else the new balance. {@code int addGain(userId, amount, logType, what)}: coins won or given (bill type, e.g. "150").</li>
 * <li>{@code String enterRoom(userId, machineId)} / {@code void leaveRoom(userId, machineId)}: the room visit log.</li>
 * <li>{@code String addPrize(userId, machineId, num)}: a prize won (prize list and prize ranking).</li>
 * <li>{@code String addCharterCard(userId, machineType 1 doll/2 pusher/3 arcade, minutes, coins, days, source)},
 * {@code CharterCard charterCard(id)} (zt 0 free, -1 in use, 1 used).</li>
 * <li>{@code void addMessage(userId, title, content)}.</li>
 * <li>Orders are made unpaid by the pay endpoints; only a test's own {@code payOrder(orderId)} pays one
 * (coins, V value, recharge record, bill row). {@code Order lastOrder(userId)}.</li>
 * <li>{@code setNewestVersion(code, name, info)}, {@code setClock(Clock)} (dates for sign-in etc.), {@code reset()}
 * (back to the seed), {@code base()} (http://127.0.0.1:port), {@code imageUrl(name)}.</li>
 * </ul>
 */
public class Store {

    public static class User {
        public String id, code, openid, account, nickname, img, paw = "", sign = "", created;
        public int balance;
        /** V value: money recharged (yuan); sets the member level. */
        public int vip;
        /** Coins spent in games ("heroism" ranking). */
        public int spent;
        public String buttonMusic = "1", gameMusic = "1";
        public LocalDate signDate;
        public int signProgress;
        public final Set<String> claimedEvents = new HashSet<>();
    }

    public static class Log {
        public String id, userId, time, type, content;
        public int num, balance;
    }

    public static class Visit {
        public String id, userId, machineId;
        public LocalDateTime in, out;
        public int balanceIn, balanceOut;
    }

    public static class Machine {
        public String id, groupId, name, alias, number, zt, types, position, groupNum, logo, live, mp3;
        public int price, entryCost, entryVip, delayTime;
    }

    public static class Pack {
        public String id, name, label, zt, bz, extStuff;
        public int getNum, money;
    }

    public static class Order {
        public String id, userId, packId, channel, time, paidTime;
        public boolean paid;
    }

    public static class Level {
        public String id, name, img;
        public int num, condition;
    }

    public static class Carousel {
        public String id, name, way, url, img;
        public int order;
    }

    public static class Event {
        public String id, title, text, logo, img, buttonColor, created, updated;
        /** 0 notice, 1 claim coins, 2 recharge. */
        public int type, reward, minVersion;
        public boolean popup;
    }

    public static class Post {
        public String id, userId, text, time;
        public final List<String> pics = new ArrayList<>();
        /** Likers' user ids, newest first. */
        public final List<String> likers = new ArrayList<>();
        public int browse;
    }

    public static class Comment {
        public String id, postId, userId, text, time;
    }

    public static class CommentReply {
        public String id, commentId, postId, userId, repliedUserId, type, upReplyId, text, time;
    }

    public static class Address {
        public String id, userId, person, phone, region, regionId, detail, isDefault;
    }

    public static class Message {
        public String id, userId, title, content, time;
        public boolean read;
    }

    public static class Opinion {
        public String id, userId, content, imgs, time, updated;
        public int type;
    }

    public static class OpinionLog {
        public String id, opinionId, replyLogId, sender, receiver, content, addr, time;
        public boolean read;
    }

    public static class CharterCard {
        public String id, userId, source, created;
        public LocalDate periodDate;
        public int machineType, minutes, coins;
        /** 0 free, -1 in use, 1 used; an unused card past its date reads 2 (expired). */
        public int zt;

        public int status(LocalDate today) {
            return zt == 0 && periodDate.isBefore(today) ? 2 : zt;
        }
    }

    public static class Prize {
        public String id, userId, machineId, time;
        public int num;
        public boolean claimed;
    }

    public static class Version {
        public int code;
        public String name, info;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String base = "http://127.0.0.1";
    static Clock clock = Clock.systemDefaultZone();
    private static int seq;
    private static int userSeq;

    static final Map<String, User> users = new LinkedHashMap<>();
    static final List<Log> logs = new ArrayList<>();
    static final List<Visit> visits = new ArrayList<>();
    static final List<Machine> machines = new ArrayList<>();
    static final Map<String, Pack> packs = new LinkedHashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<Level> levels = new ArrayList<>();
    static final Map<String, String[]> protocols = new LinkedHashMap<>();
    static final List<Carousel> carousels = new ArrayList<>();
    static final List<Event> events = new ArrayList<>();
    /** Newest first. */
    static final List<Post> posts = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<CommentReply> replies = new ArrayList<>();
    static final List<Address> addresses = new ArrayList<>();
    static final List<Message> messages = new ArrayList<>();
    static final List<Opinion> opinions = new ArrayList<>();
    static final List<OpinionLog> opinionLogs = new ArrayList<>();
    static final List<CharterCard> cards = new ArrayList<>();
    static final List<Prize> prizes = new ArrayList<>();
    static final Map<String, byte[]> files = new LinkedHashMap<>();
    /** WeChat access tokens → account. */
    static final Map<String, String> tokens = new LinkedHashMap<>();
    static final Version version = new Version();

    static synchronized void init(String baseUrl) {
        base = baseUrl;
        reset();
    }

    // ---------------------------------------------------------------- public API

    public static synchronized String base() {
        return base;
    }

    /** URL of a placeholder or uploaded image served by img.do. */
    public static synchronized String imageUrl(String name) {
        return base + "/DaiShu_Web/img.do?n=" + name;
    }

    public static synchronized void setClock(Clock c) {
        clock = c;
    }

    public static synchronized void setNewestVersion(int code, String name, String info) {
        version.code = code;
        version.name = name;
        version.info = info;
    }

    public static synchronized User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public static synchronized User userByCode(String userCode) {
        for (User u : users.values()) {
            if (u.code.equals(userCode)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (u.openid.equals(openid)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User userByAccount(String account) {
        return userByOpenid(openidOf(account));
    }

    public static synchronized Machine machine(String machineId) {
        for (Machine m : machines) {
            if (m.id.equals(machineId)) {
                return m;
            }
        }
        return null;
    }

    public static synchronized List<Machine> machines() {
        return new ArrayList<>(machines);
    }

    public static synchronized int addCost(String userId, int amount, String what) {
        User u = user(userId);
        if (u == null || u.balance < amount) {
            return -1;
        }
        u.spent += amount;
        return log(u, -amount, "10", what);
    }

    public static synchronized int addGain(String userId, int amount, String logType, String what) {
        User u = user(userId);
        if (u == null) {
            return -1;
        }
        return log(u, amount, logType, what);
    }

    public static synchronized String enterRoom(String userId, String machineId) {
        User u = user(userId);
        if (u == null) {
            return null;
        }
        leaveRoom(userId, null);
        Visit v = new Visit();
        v.id = nextId("V");
        v.userId = userId;
        v.machineId = machineId;
        v.in = LocalDateTime.now(clock);
        v.balanceIn = u.balance;
        visits.add(0, v);
        return v.id;
    }

    /** Closes the user's open visit (on that machine, or any when machineId is null). */
    public static synchronized void leaveRoom(String userId, String machineId) {
        User u = user(userId);
        for (Visit v : visits) {
            if (v.out == null && v.userId.equals(userId) && (machineId == null || machineId.equals(v.machineId))) {
                v.out = LocalDateTime.now(clock);
                v.balanceOut = u == null ? v.balanceIn : u.balance;
            }
        }
    }

    public static synchronized String addPrize(String userId, String machineId, int num) {
        Prize p = new Prize();
        p.id = nextId("P");
        p.userId = userId;
        p.machineId = machineId;
        p.num = num;
        p.time = now();
        prizes.add(0, p);
        return p.id;
    }

    public static synchronized String addCharterCard(String userId, int machineType, int minutes, int coins, int days, String source) {
        CharterCard c = new CharterCard();
        c.id = nextId("C");
        c.userId = userId;
        c.machineType = machineType;
        c.minutes = minutes;
        c.coins = coins;
        c.periodDate = today().plusDays(days);
        c.source = source;
        c.created = now();
        cards.add(c);
        return c.id;
    }

    public static synchronized CharterCard charterCard(String id) {
        for (CharterCard c : cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    public static synchronized void addMessage(String userId, String title, String content) {
        Message m = new Message();
        m.id = nextId("M");
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.time = now();
        messages.add(0, m);
    }

    /** Pays an order (test use only: nothing in the app pays). False when unknown or already paid. */
    public static synchronized boolean payOrder(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId) && !o.paid) {
                Pack p = packs.get(o.packId);
                User u = user(o.userId);
                o.paid = true;
                o.paidTime = now();
                u.vip += p.money;
                log(u, p.getNum, "30", "充值" + p.name);
                return true;
            }
        }
        return false;
    }

    public static synchronized Order lastOrder(String userId) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).userId.equals(userId)) {
                return orders.get(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers for the areas

    static String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    static LocalDate today() {
        return LocalDate.now(clock);
    }

    static String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String openidOf(String account) {
        return "wx-" + account;
    }

    /** Moves a user's coins and writes the bill row; returns the new balance. */
    static int log(User u, int num, String type, String what) {
        u.balance += num;
        Log l = new Log();
        l.id = nextId("L");
        l.userId = u.id;
        l.time = now();
        l.type = type;
        l.content = what;
        l.num = num;
        l.balance = u.balance;
        logs.add(0, l);
        return u.balance;
    }

    static Level level(User u) {
        Level at = levels.get(0);
        for (Level l : levels) {
            if (u.vip >= l.condition) {
                at = l;
            }
        }
        return at;
    }

    /** The next level, or the top one at the top. */
    static Level nextLevel(User u) {
        Level at = level(u);
        return at.num + 1 < levels.size() ? levels.get(at.num + 1) : at;
    }

    static Order createOrder(User u, Pack p, String channel) {
        Order o = new Order();
        o.id = nextId("O");
        o.userId = u.id;
        o.packId = p.id;
        o.channel = channel;
        o.time = now();
        orders.add(o);
        return o;
    }

    /** Finds or makes the user of a WeChat openid; a new one gets the welcome gifts. */
    static User signIn(String openid, String nickname, String img) {
        User u = userByOpenid(openid);
        if (u != null) {
            return u;
        }
        u = newUser(openid, nickname, img);
        log(u, 100, "80", "新用户赠送");
        for (int type = 1; type <= 3; type++) {
            addCharterCard(u.id, type, 30, 300, 30, "新用户礼包");
            addCharterCard(u.id, type, 60, 600, 30, "新用户礼包");
        }
        addMessage(u.id, "欢迎", "欢迎来到游戏大厅，新用户赠送100金币和6张包机卡。");
        return u;
    }

    private static User newUser(String openid, String nickname, String img) {
        User u = new User();
        userSeq++;
        u.id = "u" + userSeq;
        u.code = String.valueOf(100000 + userSeq);
        u.openid = openid;
        u.account = openid.startsWith("wx-") ? openid.substring(3) : openid;
        u.nickname = nickname == null || nickname.isEmpty() ? "玩家" + u.code : nickname;
        u.img = img == null || img.isEmpty() ? imageUrl("avatar-" + u.code) : img;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    // ---------------------------------------------------------------- seed

    /** Drops all state and puts back the seed data. */
    public static synchronized void reset() {
        seq = 0;
        userSeq = 0;
        users.clear();
        logs.clear();
        visits.clear();
        machines.clear();
        packs.clear();
        orders.clear();
        levels.clear();
        protocols.clear();
        carousels.clear();
        events.clear();
        posts.clear();
        comments.clear();
        replies.clear();
        addresses.clear();
        messages.clear();
        opinions.clear();
        opinionLogs.clear();
        cards.clear();
        prizes.clear();
        files.clear();
        tokens.clear();
        setNewestVersion(0, "1.0", "当前版本");
        seedLevels();
        seedMachines();
        seedPacks();
        seedTexts();
        seedPlayers();
    }

    private static void seedLevels() {
        int[] conditions = {0, 10, 50, 100, 300, 500};
        for (int i = 0; i < conditions.length; i++) {
            Level l = new Level();
            l.id = "L" + i;
            l.num = i;
            l.name = "VIP" + i;
            l.condition = conditions[i];
            l.img = imageUrl("level-" + i);
            levels.add(l);
        }
    }

    static final String GROUP_DOLL = "20200824081234738";
    static final String GROUP_PUSHER = "20190907035831965";
    static final String GROUP_ARCADE = "20190907035824102";

    private static void machine(String id, String group, String types, String name, String number, int price,
                                int entryVip, String zt, String position) {
        Machine m = new Machine();
        m.id = id;
        m.groupId = group;
        m.types = types;
        m.name = name;
        m.alias = id.toUpperCase();
        m.number = number;
        m.price = price;
        m.entryCost = price;
        m.entryVip = entryVip;
        m.zt = zt;
        m.position = position;
        m.groupNum = group.equals(GROUP_DOLL) ? "G1" : group.equals(GROUP_PUSHER) ? "G2" : "G3";
        m.logo = imageUrl("machine-" + id);
        m.live = base.replace("http://", "rtmp://") + "/live/" + m.alias;
        m.mp3 = "";
        m.delayTime = 5;
        machines.add(m);
    }

    private static void seedMachines() {
        machine("doll01", GROUP_DOLL, "1", "小熊娃娃机", "001", 10, 0, "2", "1");
        machine("doll02", GROUP_DOLL, "1", "兔子娃娃机", "002", 20, 0, "2", "2");
        machine("doll03", GROUP_DOLL, "1", "星星娃娃机", "003", 30, 2, "2", "3");
        machine("doll04", GROUP_DOLL, "1", "海豚娃娃机", "004", 10, 0, "0", "4");
        machine("push01", GROUP_PUSHER, "2", "马戏团推币机1号", "101", 10, 0, "2", "1");
        machine("push02", GROUP_PUSHER, "2", "马戏团推币机2号", "102", 20, 1, "2", "5");
        machine("push03", GROUP_PUSHER, "2", "马戏团推币机3号", "103", 10, 0, "5", "2");
        machine("arc01", GROUP_ARCADE, "3", "万圣夜1号", "201", 50, 0, "2", "1");
        machine("arc02", GROUP_ARCADE, "3", "万圣夜2号", "202", 200, 0, "2", "6");
    }

    private static void pack(String id, int coins, int money, String label, String bz) {
        Pack p = new Pack();
        p.id = id;
        p.name = coins + "金币";
        p.label = label;
        p.getNum = coins;
        p.money = money;
        p.zt = "1";
        p.bz = bz;
        p.extStuff = "";
        packs.put(id, p);
    }

    private static void seedPacks() {
        pack("R1", 60, 6, "", "");
        pack("R2", 320, 30, "热门", "多送20金币");
        pack("R3", 1100, 98, "", "多送120金币");
        pack("R4", 2300, 198, "超值", "多送320金币");
    }

    private static void seedTexts() {
        protocols.put("100", new String[]{"用户协议",
                "<h3>用户协议</h3><p>欢迎使用本应用。注册和使用即表示您同意本协议。</p>"
                        + "<p>1. 金币仅用于应用内游戏，不可兑换现金。</p><p>2. 请文明发言，遵守社区规范。</p>"});
        protocols.put("101", new String[]{"隐私政策",
                "<h3>隐私政策</h3><p>我们仅收集提供服务所需的信息：微信昵称、头像与游戏记录。</p>"
                        + "<p>您可以在设置中注销账号。</p>"});

        Carousel c1 = new Carousel();
        c1.id = "1";
        c1.name = "每日签到";
        c1.way = "4";
        c1.url = "";
        c1.img = imageUrl("banner-sign");
        c1.order = 1;
        carousels.add(c1);
        Carousel c2 = new Carousel();
        c2.id = "2";
        c2.name = "新人福利";
        c2.way = "1";
        c2.url = "";
        c2.img = imageUrl("banner-gift");
        c2.order = 2;
        carousels.add(c2);

        event("A1", "新人福利：免费领金币", "活动期间每位用户可领取一次50金币。", 1, 50, 0, "#0AD8AA", true);
        event("A2", "充值优惠", "活动期间充值多送金币，详见充值页面。", 2, 0, 0, "#FF8A00", false);
        event("A3", "签到有礼", "连续签到7天，每天金币奖励递增。", 0, 0, 0, "#0AD8AA", false);
    }

    private static void event(String id, String title, String text, int type, int reward, int minVersion,
                              String color, boolean popup) {
        Event e = new Event();
        e.id = id;
        e.title = title;
        e.text = text;
        e.type = type;
        e.reward = reward;
        e.minVersion = minVersion;
        e.buttonColor = color;
        e.popup = popup;
        e.logo = imageUrl("event-" + id);
        e.img = imageUrl("event-detail-" + id);
        e.created = now();
        e.updated = e.created;
        events.add(e);
    }

    private static void seedPlayers() {
        String[] names = {"小明", "Lily", "阿强", "糖糖", "大熊"};
        int[] vip = {520, 120, 60, 12, 0};
        int[] spent = {3200, 1800, 950, 400, 120};
        for (int i = 0; i < names.length; i++) {
            User u = newUser("seed-" + (i + 1), names[i], null);
            u.vip = vip[i];
            u.spent = spent[i];
            log(u, 500 + 100 * i, "70", "管理员充值");
        }
        List<User> seeds = new ArrayList<>(users.values());
        // prizes on the coin pushers, most for the first players
        for (int i = 0; i < seeds.size(); i++) {
            for (int k = 0; k < 5 - i; k++) {
                addPrize(seeds.get(i).id, k % 2 == 0 ? "push01" : "push02", 1 + k);
            }
        }
        String[] texts = {"今天抓到了小熊，开心！", "推币机连中三次大奖", "<b>新手求带</b>，怎么抓得稳？",
                "万圣夜打到了大南瓜", "签到第七天，金币到手", "兔子娃娃好可爱", "周末一起来玩",
                "推币机的节奏终于摸到了", "晒一下这周的战利品", "客服回复很快，点赞", "第一次抓中，纪念一下",
                "街机打鱼太上头了"};
        LocalDateTime t = LocalDateTime.now(clock).minusHours(texts.length + 1);
        for (int i = 0; i < texts.length; i++) {
            Post p = new Post();
            p.id = nextId("T");
            p.userId = seeds.get(i % seeds.size()).id;
            p.text = texts[i];
            p.time = t.plusHours(i).format(TIME);
            for (int k = 0; k < i % 4; k++) {
                p.pics.add(imageUrl("post-" + p.id + "-" + k));
            }
            for (int k = 1; k <= i % 3; k++) {
                p.likers.add(0, seeds.get((i + k) % seeds.size()).id);
            }
            posts.add(0, p);
            if (i % 2 == 0) {
                Comment c = new Comment();
                c.id = nextId("K");
                c.postId = p.id;
                c.userId = seeds.get((i + 1) % seeds.size()).id;
                c.text = "厉害了！";
                c.time = t.plusHours(i).plusMinutes(5).format(TIME);
                comments.add(c);
                if (i % 4 == 0) {
                    CommentReply r = new CommentReply();
                    r.id = nextId("Y");
                    r.commentId = c.id;
                    r.postId = p.id;
                    r.userId = p.userId;
                    r.repliedUserId = c.userId;
                    r.type = "1";
                    r.text = "谢谢！";
                    r.time = t.plusHours(i).plusMinutes(9).format(TIME);
                    replies.add(r);
                }
            }
        }
    }

    /** The community posts, newest first (the feed's order). */
    public static synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    /** The prizes a user has won, newest first. */
    public static synchronized List<Prize> prizesOf(String userId) {
        List<Prize> mine = new ArrayList<>();
        for (Prize p : prizes) {
            if (p.userId.equals(userId)) {
                mine.add(p);
            }
        }
        return mine;
    }
}
