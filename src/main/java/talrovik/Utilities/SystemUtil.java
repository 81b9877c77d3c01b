package talrovik.Utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SystemUtil {

    /**
     * The folder cacheDir inside the app's cache: on external storage when it is mounted, else in
     * internal storage. It is created when missing.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
