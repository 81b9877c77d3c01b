/*
 * Formats a millisecond count as minutes:seconds, for example 65000 gives "01:05".
 */
package talrovik.Utilities;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateTimeUtil {

    public static String Millisecond2MS(long millisecond) {//将毫秒转化成00:00格式的时间
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeSimpleDate = new SimpleDateFormat("mm:ss");
        // Values past an hour wrap, so 3665000 ms (61 min 5 s) gives "01:05". Minutes also shift
        // in time zones with a non-whole-hour offset.
        return timeSimpleDate.format(millisecond);
    }
}
