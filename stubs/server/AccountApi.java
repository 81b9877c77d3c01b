// Plain stand-in of the app's backend: sign-in (WeChat web API paths and login_v.do), profile,
// settings and protocol texts.
package server;

import java.util.ArrayList;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.obj;
import static server.BackendServer.ok;
import static server.BackendServer.route;
import static server.BackendServer.text;

public class AccountApi {

    public static void register() {
        // WeChat web API stand-in: /sns/oauth2/access_token and /sns/userinfo. The code is "code-<account>".
        route("access_token", req -> {
            String code = req.get("code", "");
            if (!code.startsWith("code-") || code.length() <= 5) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            String account = code.substring(5);
            String token = Store.nextId("at-" + account + "-");
            Store.tokens.put(token, account);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "rt-" + token,
                    "openid", Store.openidOf(account), "scope", "snsapi_userinfo", "unionid", "un-" + account);
        });
        route("userinfo", req -> {
            String account = Store.tokens.get(req.get("access_token", ""));
            if (account == null || !Store.openidOf(account).equals(req.get("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential");
            }
            return obj("openid", Store.openidOf(account), "nickname", account, "sex", 1, "language", "zh_CN",
                    "province", "", "city", "", "country", "CN", "headimgurl", Store.imageUrl("wx-" + account),
                    "privilege", new ArrayList<String>(), "unionid", "un-" + account);
        });

        // {openid, user_wx_openid, headimgurl, nickname} -> ZJLoginInfo
        route("login_v.do", req -> {
            String openid = req.get("openid", req.get("user_wx_openid"));
            if (openid == null || openid.isEmpty()) {
                return fail("登录信息缺失");
            }
            Store.User u = Store.signIn(openid, req.get("nickname"), req.get("headimgurl"));
            return loginInfo(u, "登录成功");
        });

        // {user_id} -> ZJLoginInfo (FragmentMine's profile refresh)
        route("getMyUserBalance.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            return u == null ? fail("用户不存在") : loginInfo(u, "查询成功");
        });

        // {init_id: 100 user agreement, 101 privacy policy} -> UserProtocol
        route("util_getUtilInitData.do", req -> {
            String id = req.get("init_id", "");
            String[] p = Store.protocols.get(id);
            if (p == null) {
                return fail("没有该内容");
            }
            return ok("查询成功", "init_id", id, "init_name", p[0], "content", p[1]);
        });

        // {user_id, user_button_music?, user_game_music?, user_img?, user_nickname?, user_paw?} -> GeneralBean
        route("publicUserInfo_updateUserInfo.do", req -> {
            Store.User u = Store.user(req.get("user_id"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.buttonMusic = req.get("user_button_music", u.buttonMusic);
            u.gameMusic = req.get("user_game_music", u.gameMusic);
            u.img = req.get("user_img", u.img);
            u.nickname = req.get("user_nickname", u.nickname);
            u.paw = req.get("user_paw", u.paw);
            return ok("修改成功");
        });
    }

    /** What ZJLoginInfo reads (login_v.do and getMyUserBalance.do). */
    static Map<String, Object> loginInfo(Store.User u, String info) {
        Store.Level level = Store.level(u);
        Store.Level next = Store.nextLevel(u);
        int unread = 0;
        for (Store.OpinionLog l : Store.opinionLogs) {
            if (u.id.equals(l.receiver) && !l.read) {
                unread++;
            }
        }
        String nextLevel = text(obj("nextLevelCondition", String.valueOf(next.condition), "nextLevel_img", next.img,
                "nextLevelName", next.name, "nextLevelProportion", String.valueOf(Math.max(0, next.condition - u.vip)),
                "moneyHave", u.vip));
        return ok(info, "user_id", u.id, "user_code", u.code, "user_nickname", u.nickname, "user_img", u.img,
                "user_openid", u.openid, "user_paw", u.paw, "user_sign", u.sign, "login_data", Store.now(),
                "level_id", level.id, "level_num", level.num, "level_name", level.name, "level_img", level.img,
                "max_level_num", Store.levels.size() - 1, "currentLevelCondition", level.condition,
                "nextUserInfoLevel", nextLevel, "integralHave", String.valueOf(u.vip),
                "moneyHave", String.valueOf(u.balance), "user_game_music", u.gameMusic,
                "user_button_music", u.buttonMusic, "channel_id", "", "isReadOption", unread);
    }
}
