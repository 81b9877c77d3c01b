/*
 * Gathers the key strings for values kept in SharedPreferences, such as the user code and id,
 * login responses, the WeChat open id and the privacy-policy consent flag. It also holds one
 * static field for the current user's login info.
 */
package talrovik.base;

import talrovik.bean.ZJLoginInfo;

/**
 * Only static members are used: SPKey groups key names, and LoginInfo.userInfo is one field shared
 * by every caller in the process, null until something assigns it.
 */
public class Constant {
    // 常量数据

    /**
     * SharePreference Key
     */
    public static class SPKey {
        /**
         * 用于存储用户手机号
         */
        public static final String USER_CODE = "user_code";
        /**
         * 用于存储用户账号
         */
        public static final String USER_ID = "user_id";
        /**
         * 虚拟数据
         */
        public static final String USER = "user";
        /**
         * 手机号登录返回的登录信息
         */
        public static final String ZJ_LOGIN_INFO = "zjLoginInfo";
        /**
         * 微信登录信息
         */
        public final static String WX_LOGIN_INFO = "wxLoginInfo";
        /**
         * 微信OpenId
         */
        public final static String USER_WX_OPEN_ID = "user_wx_open_id";
        /**
         * 登录返回信息
         */
        public final static String LOGIN_RESP = "loginResponse";
        public final static String REMOVE_ACCOUNT = "removeAccount";
        /**
         * 保存登录页用户是否同意隐私政策
         */
        public final static String USER_CONFIRM_POLICY = "user_confirm_policy";
    }

    /**
     * 用户登录信息
     */
    public static class LoginInfo {
        /**
         * 当前用户登录信息
         */
        public static ZJLoginInfo userInfo;
    }
}
