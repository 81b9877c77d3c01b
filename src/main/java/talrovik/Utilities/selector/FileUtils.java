package talrovik.Utilities.selector;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the pictures the app left in its cache folders (internal and external), such as a
     * cropped avatar once it is uploaded.
     */
    public static void deleteAllCacheImage(Context context) {
        deleteImages(context.getCacheDir());
        deleteImages(context.getExternalCacheDir());
    }

    private static void deleteImages(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp"))) {
                file.delete();
            }
        }
    }
}
