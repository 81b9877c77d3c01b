// Plain stand-in of the DCloud web runtime (io.dcloud): its log helper, writing to the Android log (no real runtime
// here).
package io.dcloud.common.adapter.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
