/*
 * Logs messages at error level whenever IS_DEBUG is true, which it is as declared, so every call
 * is logged.
 */
package talrovik.Utilities;

import android.util.Log;

public class LogCat {
    private static final boolean IS_DEBUG = Boolean.TRUE;

    public static void log(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(tag, msg);
        }
    }

}
