/*
 * Saves and reads one string in a private SharedPreferences file named "apkfile", stored under the
 * same key.
 */
package talrovik.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class InfoLocalKeeper {


    public static void savaApkfile(Context context, String apkfile) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "apkfile", context.MODE_PRIVATE).edit();
        editor.putString("apkfile", apkfile);
        // commit writes synchronously, so a getApkfile right after sees the new value. A value
        // never saved reads back as "".
        editor.commit();
    }

    public static String getApkfile(Context context) {
        SharedPreferences pref = context.getSharedPreferences("apkfile",
                context.MODE_PRIVATE);
        return pref.getString("apkfile", "");
    }
}
