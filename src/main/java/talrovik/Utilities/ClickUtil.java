/*
 * Debounces taps: isFastClick returns true when the previous call was less than 300 ms earlier,
 * using one static timestamp shared by every caller.
 */
package talrovik.Utilities;

public class ClickUtil {

    private static long lastClickTime;

    private static final int MIN_DELAY_TIME = 300;// 两次点击间隔不能少于300ms

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;

        if (currentTime - lastClickTime < MIN_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        // The timestamp updates on every call, fast ones included, so taps 200 ms apart keep
        // returning true. The first call compares against 0 and returns false.
        lastClickTime = currentTime;
        return isClick;

    }
}
