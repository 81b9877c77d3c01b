package talrovik.Utilities;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds built in code.
 */
public class ViewStyle {

    /**
     * A solid colour with all four corners rounded by radius pixels.
     */
    public static Drawable setBackgroundFourRadius(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A linear gradient through colors along orientation, all four corners rounded by radius
     * pixels.
     */
    public static Drawable setBackgroundGradualChange(GradientDrawable.Orientation orientation, int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
