// Plain stand-in of the app's backend: coins (recharge packages, unpaid pay orders, recharge
// history, bill, room visit log, charter cards).
package server;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class CoinsApi {

    static final int BILL_PAGE = 100;
    static final int VISIT_PAGE = 20;
    static final int CARD_PAGE = 10;

    public static void register() {
        // {user_id} (or no params from the rooms) -> RechargeBean, which AddMoneyDialog reads too:
        // balance, pay_info, wx_isOpen, aliPay_isOpen, data = JSON text of [{list_id, list_name, ...}]
        route("myBabyCurrency_getUtilRechargeList.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            List<Object> list = new ArrayList<>();
            for (Store.Pack p : Store.packs.values()) {
                list.add(obj("list_id", p.id, "list_name", p.name, "list_label", p.label,
                        "list_get_num", String.valueOf(p.getNum), "list_close_money", String.valueOf(p.money),
                        "zt", p.zt, "bz", p.bz, "extStuff", p.extStuff));
            }
            return ok("查询成功", "balance", u == null ? "" : String.valueOf(u.balance), "pay_info", "充值后金币即时到账",
                    "wx_isOpen", "1", "aliPay_isOpen", "1", "applepay_isOpen", "0", "data", text(list));
        });

        // ?user_id=&list_id= -> the Alipay order string handed to PayTask.payV2 (unpaid order)
        route("ali_pay_room.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Pack p = Store.packs.get(req.get("list_id", ""));
            if (u == null || p == null) {
                return BackendServer.Reply.text("");
            }
            Store.Order o = Store.createOrder(u, p, "alipay");
            return BackendServer.Reply.text("out_trade_no=" + o.id + "&subject=" + URLEncoder.encode(p.name, "UTF-8")
                    + "&total_amount=" + p.money + ".00&user_id=" + u.id + "&list_id=" + p.id);
        });

        // ?user_id=&list_id= -> WeChat PayReq fields (unpaid order); retcode when it can't be made
        route("wx_payApp_room.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            Store.Pack p = Store.packs.get(req.get("list_id", ""));
            if (u == null || p == null) {
                return obj("retcode", -1, "retmsg", "订单创建失败");
            }
            Store.Order o = Store.createOrder(u, p, "wechat");
            return obj("appid", "wx-app", "partnerid", "stand-in-partner", "prepayid", "prepay-" + o.id,
                    "noncestr", "n" + o.id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "package", "Sign=WXPay", "sign", "sign-" + o.id);
        });

        // {user_id} -> RechargeRecordBean: accountCurrency, rechargeList = JSON text of paid recharges
        route("userInfo_getUserCostRecharge.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (int i = Store.orders.size() - 1; i >= 0; i--) {
                Store.Order o = Store.orders.get(i);
                if (o.paid && o.userId.equals(u.id)) {
                    Store.Pack p = Store.packs.get(o.packId);
                    list.add(obj("recharge_id", o.id, "list_id", p.id, "recharge_num", String.valueOf(p.money),
                            "recharge_get_num", String.valueOf(p.getNum),
                            "recharge_content", ("alipay".equals(o.channel) ? "支付宝" : "微信") + "充值" + p.money
                                    + "元，获得" + p.getNum + "金币", "lrsj", o.paidTime));
                }
            }
            return ok("查询成功", "accountCurrency", String.valueOf(u.balance), "rechargeList", text(list));
        });

        // {user_id, pageNum (1-based)} -> GeneralBean.dataList = JSON text of months
        // [{log_month, list: JSON text of BillDetail[], billDetails: BillDetail[]}]
        route("myIndex_getUser_cost_logList.do", req -> {
            String userId = req.get("user_id", "");
            int page = Math.max(1, req.getInt("pageNum", 1));
            List<Store.Log> mine = new ArrayList<>();
            for (Store.Log l : Store.logs) {
                if (l.userId.equals(userId)) {
                    mine.add(l);
                }
            }
            Map<String, List<Object>> months = new LinkedHashMap<>();
            for (int i = (page - 1) * BILL_PAGE; i < mine.size() && i < page * BILL_PAGE; i++) {
                Store.Log l = mine.get(i);
                String month = l.time.substring(0, 7);
                if (!months.containsKey(month)) {
                    months.put(month, new ArrayList<>());
                }
                months.get(month).add(obj("log_id", l.id, "lrsj", l.time, "gxsj", l.time, "log_cost_type", l.type,
                        "log_type", l.type, "log_content", l.content, "log_num", (l.num > 0 ? "+" : "") + l.num,
                        "log_balance", String.valueOf(l.balance), "zt", "10"));
            }
            List<Object> dataList = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : months.entrySet()) {
                dataList.add(obj("log_month", e.getKey(), "list", text(e.getValue()), "billDetails", e.getValue()));
            }
            return ok("查询成功", "dataList", text(dataList));
        });

        // {user_code, page (1-based)} -> RoomRecordJson.data = JSON text of RoomRecord[]
        route("userInfo_getUser_machine_come_log.do", req -> {
            Store.User u = Store.userByCode(req.get("user_code", ""));
            if (u == null) {
                return fail("用户不存在");
            }
            int page = Math.max(1, req.getInt("page", 1));
            List<Store.Visit> mine = new ArrayList<>();
            for (Store.Visit v : Store.visits) {
                if (v.userId.equals(u.id)) {
                    mine.add(v);
                }
            }
            List<Object> list = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now(Store.clock);
            for (int i = (page - 1) * VISIT_PAGE; i < mine.size() && i < page * VISIT_PAGE; i++) {
                Store.Visit v = mine.get(i);
                Store.Machine m = Store.machine(v.machineId);
                int balanceOut = v.out == null ? u.balance : v.balanceOut;
                list.add(obj("log_id", v.id, "machine_id", v.machineId, "machine_name", m == null ? "" : m.name,
                        "machine_logo", m == null ? "" : m.logo, "lrsj", v.in.format(Store.TIME),
                        "gxsj", v.out == null ? "" : v.out.format(Store.TIME),
                        "log_time_num", (int) Duration.between(v.in, v.out == null ? now : v.out).getSeconds(),
                        "log_num1", v.balanceIn, "log_num2", balanceOut, "zt", String.valueOf(v.balanceIn - balanceOut)));
            }
            return ok("查询成功", "data", text(list));
        });

        // {user_id, pageNum (1-based)} -> CharterCardBean.data = CharterCard[] (a list)
        route("getAllUserRechargeActivityList.do", req -> {
            String userId = req.get("user_id", "");
            int page = Math.max(1, req.getInt("pageNum", 1));
            List<Store.CharterCard> mine = new ArrayList<>();
            for (int i = Store.cards.size() - 1; i >= 0; i--) {
                if (Store.cards.get(i).userId.equals(userId)) {
                    mine.add(Store.cards.get(i));
                }
            }
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * CARD_PAGE; i < mine.size() && i < page * CARD_PAGE; i++) {
                list.add(card(mine.get(i)));
            }
            return ok("查询成功", "data", list);
        });

        // {user_id, machine_type} -> CharterCardBean.data = the usable cards for that machine type
        route("getUserRechargeActivityList.do", req -> {
            String userId = req.get("user_id", "");
            int type = req.getInt("machine_type", 0);
            List<Object> list = new ArrayList<>();
            for (Store.CharterCard c : Store.cards) {
                int status = c.status(Store.today());
                if (c.userId.equals(userId) && c.machineType == type && (status == 0 || status == -1)) {
                    list.add(card(c));
                }
            }
            return ok("查询成功", "data", list);
        });
    }

    static Map<String, Object> card(Store.CharterCard c) {
        return obj("reactivity_id", c.id, "activity_duration", c.minutes, "activity_num", c.coins,
                "periodDate", c.periodDate.toString(), "activity_source", c.source, "machine_type", c.machineType,
                "gxsj", c.created, "zt", c.status(Store.today()));
    }
}
