package talrovik.Utilities;

import android.util.Log;

/**
 * Log wrapper; messages without a tag use TAG.
 */
public class Logger {

    private static final String TAG = "talrovik";

    /**
     * Logs where it is called from (class, method and line of the caller).
     */
    public static void d() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + ")");
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
