/*
 * Turns relative image paths into absolute URLs by prefixing a fixed server base; null values and
 * values already starting with "http" are returned unchanged.
 */
package talrovik.tuibiji.util;

import android.content.Context;

import talrovik.tuibiji.daishugrabdoll.R;

public class ImageUtil {

    public static String setTrueImg(String imageAddress) {
        if (imageAddress != null && !imageAddress.startsWith("http")) {
            imageAddress = "https://app.backend.example/DaiShu_Web/" + imageAddress;
        }
        return imageAddress;
    }

    public static String setTrueImg(Context context, String imageAddress) {
        if (imageAddress != null && !imageAddress.startsWith("http")) {
            // The img_url string resource is used as a format pattern that receives the base and
            // the path as its two arguments.
            imageAddress = String.format(context.getString(R.string.img_url),"https://app.backend.example/DaiShu_Web/",imageAddress);
        }
        return imageAddress;
    }
}
