package talrovik.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import talrovik.base.Constant;
import talrovik.bean.WxUserInfo;
import talrovik.bean.ZJLoginInfo;

/**
 * The saved login: user id and code, WeChat openid, the login answer (ZJLoginInfo) and the WeChat
 * user info as JSON, plus the list of removed accounts. Keys are Constant.SPKey.
 */
public class SPUtil {

    private static final String FILE_NAME = "user_info";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        return getSp(context).getString(Constant.SPKey.USER_ID, "");
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, Constant.SPKey.USER_ID, userId);
    }

    public static String getUserCode(Context context) {
        return getSp(context).getString(Constant.SPKey.USER_CODE, "");
    }

    public static void saveUserCode(Context context, String userCode) {
        putString(context, Constant.SPKey.USER_CODE, userCode);
    }

    public static String getUserWXopenId(Context context) {
        return getSp(context).getString(Constant.SPKey.USER_WX_OPEN_ID, "");
    }

    public static void saveUserWXopenId(Context context, String openId) {
        putString(context, Constant.SPKey.USER_WX_OPEN_ID, openId);
    }

    /**
     * The saved login answer, or null when there is none.
     */
    public static ZJLoginInfo getZjLoginInfo(Context context) {
        return getJson(context, Constant.SPKey.ZJ_LOGIN_INFO, ZJLoginInfo.class);
    }

    public static void saveZJLoginInfo(Context context, String json) {
        putString(context, Constant.SPKey.ZJ_LOGIN_INFO, json);
    }

    /**
     * The saved WeChat user info, or null when there is none (LoginActivity saves "" to drop it).
     */
    public static WxUserInfo getWxLoginInfo(Context context) {
        return getJson(context, Constant.SPKey.WX_LOGIN_INFO, WxUserInfo.class);
    }

    public static void saveWXLoginInfo(Context context, String json) {
        putString(context, Constant.SPKey.WX_LOGIN_INFO, json);
    }

    /**
     * JSON array text of the openids of removed accounts, "" when there are none.
     */
    public static String getRemoveAccounts(Context context) {
        return getSp(context).getString(Constant.SPKey.REMOVE_ACCOUNT, "");
    }

    public static void saveRemoveAccounts(Context context, String json) {
        putString(context, Constant.SPKey.REMOVE_ACCOUNT, json);
    }

    /**
     * Forgets the login (WeChat info, login answer, user id and code, openid); the list of removed
     * accounts stays.
     */
    public static void clearLoginInfo(Context context) {
        getSp(context).edit()
                .remove(Constant.SPKey.WX_LOGIN_INFO)
                .remove(Constant.SPKey.ZJ_LOGIN_INFO)
                .remove(Constant.SPKey.USER_ID)
                .remove(Constant.SPKey.USER_CODE)
                .remove(Constant.SPKey.USER_WX_OPEN_ID)
                .apply();
    }

    /** The object saved as JSON under key, or null when nothing (or "") is saved. */
    private static <T> T getJson(Context context, String key, Class<T> cls) {
        String json = getSp(context).getString(key, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, cls);
    }
}
