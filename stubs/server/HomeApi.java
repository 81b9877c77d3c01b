// Plain stand-in of the app's backend: the home lobby (machine lists, room entry check, banner and
// event popup, newest app version).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class HomeApi {

    public static void register() {
        // {user_id, group_id} -> GeneralBean.data = JSON text of MachineInfo[]
        route("index_getMachineList.do", req -> {
            String group = req.get("group_id", "");
            List<Object> list = new ArrayList<>();
            for (Store.Machine m : Store.machines) {
                if (m.groupId.equals(group)) {
                    list.add(machineInfo(m));
                }
            }
            return ok("查询成功", "data", text(list));
        });

        // {user_id, user_code, machine_id} -> MachineInfo with code/info
        route("doll_findMachineById.do", req -> {
            Store.Machine m = Store.machine(req.get("machine_id"));
            if (m == null) {
                return fail("机器不存在");
            }
            Map<String, Object> answer = machineInfo(m);
            Store.User u = Store.user(req.get("user_id"));
            if ("0".equals(m.zt) || "5".equals(m.zt)) {
                answer.putAll(ok("机器维修中，请稍后再来"));
            } else if (u != null && Store.level(u).num < m.entryVip) {
                answer.putAll(fail("VIP" + m.entryVip + "及以上才能进入该房间"));
            } else {
                answer.putAll(ok("查询成功"));
            }
            answer.put("user_id", u == null ? "" : u.id);
            return answer;
        });

        // {user_id} -> HomeEventData: carouselList, activityList (events to pop up), ...
        route("index_getUtilCarousel.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            List<Object> carousel = new ArrayList<>();
            for (Store.Carousel c : Store.carousels) {
                carousel.add(obj("carousel_id", c.id, "carousel_name", c.name, "carousel_way", c.way,
                        "carousel_url", c.url, "carousel_order", String.valueOf(c.order), "carousel_img", c.img));
            }
            List<Object> popups = new ArrayList<>();
            for (Store.Event e : Store.events) {
                if (e.popup && (u == null || !u.claimedEvents.contains(e.id))) {
                    popups.add(EventsApi.eventRow(e));
                }
            }
            List<Object> groups = new ArrayList<>();
            groups.add(obj("group_id", Store.GROUP_DOLL, "group_name", "娃娃机"));
            groups.add(obj("group_id", Store.GROUP_PUSHER, "group_name", "推币机"));
            groups.add(obj("group_id", Store.GROUP_ARCADE, "group_name", "街机"));
            return ok("查询成功", "carouselList", text(carousel), "activityList", text(popups),
                    "announcementList", "[]", "broadcastList", "[]", "groupList", text(groups), "appStoreReview", "0");
        });

        // asked by UpdateManager
        route("util_getNewestVersion.do", req -> ok(Store.version.info, "versionCode", Store.version.code,
                "versionName", Store.version.name,
                "apkUrl", Store.base + "/DaiShu_Web/app-" + Store.version.name + ".apk"));
    }

    static Map<String, Object> machineInfo(Store.Machine m) {
        String vipImg = m.entryVip > 0 && m.entryVip < Store.levels.size() ? Store.levels.get(m.entryVip).img : "";
        return obj("machine_id", m.id, "machine_name", m.name, "machine_alias", m.alias, "machine_number", m.number,
                "machine_price", m.price, "machine_entry_cost", m.entryCost, "machine_entry_vip", m.entryVip,
                "level_img", vipImg, "zt", m.zt, "machine_logo", m.logo, "machine_live_url1", m.live,
                "machine_mp3", m.mp3, "group_id", m.groupId, "machine_group_num", m.groupNum,
                "machine_types", m.types, "machine_type", m.types, "machine_position", m.position,
                "machine_order", m.number, "delayTime", m.delayTime);
    }
}
