/*
 * Holds shared-preference keys and names, server and image base URLs, and directories under
 * external storage for the app.
 */
package talrovik.tuibiji.util;

import android.os.Environment;

public class UfeiConstants {
    public static final String NAME_USER_SHARED_PREFERENCES = "userbean";
    public final static String APPNAME = "优废";
    /**
     * Resolved once when the class loads, from the external storage root; only the path string is
     * built here, no directory is created.
     */
    static public String SDPATH = Environment.getExternalStorageDirectory() + "/ufei/user/takePhoto/";
    /**
     * APPNAME is embedded as a directory name, so changing it also changes where these files are
     * stored.
     */
    static public String PID_PATH = Environment.getExternalStorageDirectory() + "/ufei/user/" + APPNAME + "/";
    public final static String RECOMMEND = "1.0.0";

    public final static String USER_ADDRESS = "address";
    public final static String USER_ADDRESS_DEFAULT = "";
    public static final String USER_DEFAULT_ADDRESS = "address_default";
    /**
     * imgURL, baseServerURL and other_imgURL all use the same host, so a server move means
     * changing all three together.
     */
    public static final String imgURL = "https://203.0.113.10/";
    public static final String baseServerURL = "https://203.0.113.10/yfAPP/api/";
    public static final String other_imgURL = "https://203.0.113.10/ProductPictures/";
    public static final String UFEI_IMAGELOADER = "ufei/ImgCache";

    public static final String NAME_USER_ADDRESS = "userAddress"; //收获地址的名字
    public static final String NAME_USER_BUSINESS_ADDRESS = "userAddress_business"; //收获地址的名字
    public static final String OFFICAL_WEB = "https://www.official.example/";//优废官网地址
    public static final String NAME_SETTING = "name_setting";
    public static final String NAME_SETTING_IS_KEEP_PASSWORD = "is_keep_password";
}
