// Plain stand-in of the app's backend: the delivery address book.
package server;

import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class AddressApi {

    public static void register() {
        // {user_id} -> GeneralBean.data = JSON text of Address[] (default first)
        route("publicUserAddress_getuser_address.do", req -> {
            String userId = req.get("user_id", "");
            List<Object> list = new ArrayList<>();
            for (Store.Address a : Store.addresses) {
                if (a.userId.equals(userId) && "1".equals(a.isDefault)) {
                    list.add(row(a));
                }
            }
            for (Store.Address a : Store.addresses) {
                if (a.userId.equals(userId) && !"1".equals(a.isDefault)) {
                    list.add(row(a));
                }
            }
            return ok("查询成功", "data", text(list));
        });

        // {user_id, address_region_id, address_region, address_detail, address_person, address_phone, address_is_default}
        route("publicUserAddress_adduser_address.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            Store.Address a = new Store.Address();
            a.id = Store.nextId("AD");
            a.userId = u.id;
            fill(a, req);
            boolean first = true;
            for (Store.Address o : Store.addresses) {
                first &= !o.userId.equals(u.id);
            }
            if (first) {
                a.isDefault = "1";
            }
            Store.addresses.add(a);
            makeDefaultOnly(a);
            return ok("添加成功", "address_id", a.id);
        });

        // same fields + address_id
        route("publicUserAddress_updateuser_address.do", req -> {
            Store.Address a = address(req.get("address_id"));
            if (a == null) {
                return fail("地址不存在");
            }
            fill(a, req);
            makeDefaultOnly(a);
            return ok("修改成功");
        });

        // {user_id, address_id}
        route("publicUserAddress_updateDefaultAddress.do", req -> {
            Store.Address a = address(req.get("address_id"));
            if (a == null) {
                return fail("地址不存在");
            }
            a.isDefault = "1";
            makeDefaultOnly(a);
            return ok("设置成功");
        });

        // {address_id}
        route("publicUserAddress_deleteuser_address.do", req -> {
            Store.Address a = address(req.get("address_id"));
            if (a == null) {
                return fail("地址不存在");
            }
            Store.addresses.remove(a);
            return ok("删除成功");
        });
    }

    private static Store.Address address(String id) {
        for (Store.Address a : Store.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static void fill(Store.Address a, BackendServer.Req req) {
        a.person = req.get("address_person", a.person);
        a.phone = req.get("address_phone", a.phone);
        a.region = req.get("address_region", a.region);
        a.regionId = req.get("address_region_id", a.regionId);
        a.detail = req.get("address_detail", a.detail);
        a.isDefault = req.getInt("address_is_default", "1".equals(a.isDefault) ? 1 : 0) == 1 ? "1" : "0";
    }

    /** When a is the default, no other address of its user stays default. */
    private static void makeDefaultOnly(Store.Address a) {
        if (!"1".equals(a.isDefault)) {
            return;
        }
        for (Store.Address o : Store.addresses) {
            if (o != a && o.userId.equals(a.userId)) {
                o.isDefault = "0";
            }
        }
    }

    private static Object row(Store.Address a) {
        return obj("address_id", a.id, "user_id", a.userId, "address_person", a.person, "address_phone", a.phone,
                "address_region", a.region, "address_region_id", a.regionId == null ? "" : a.regionId,
                "address_detail", a.detail, "address_is_default", a.isDefault);
    }
}
