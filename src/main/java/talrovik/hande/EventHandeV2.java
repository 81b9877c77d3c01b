/*
 * Handles the player SDK's event callback by logging each recognised event ID at info level under
 * one tag, and takes no other action. onNTSmartEventCallbackV2 receives a handle and five
 * parameters, but only param1, param2 and param3 are read, each for specific events. IDs without a
 * case fall through to default and are ignored.
 */
package talrovik.hande;

import android.util.Log;

import com.eventhandle.NTSmartEventCallbackV2;

public class EventHandeV2 implements NTSmartEventCallbackV2 {
    private static final String TAG = "12";

    @Override
    public void onNTSmartEventCallbackV2(long handle, int EventID, long param1, long param2, String param3,
                                         String param4, Object param5) {
        // Event IDs are defined by the player SDK
        switch (EventID) {

            case 16777217:
                Log.i(TAG, "开始。。");
                break;
            case 16777222:
                Log.i(TAG, "停止播放。。");
                break;
            case 16777219:
                Log.i(TAG, "连接失败。。");
                break;
            case 16777221:
                Log.i(TAG, "连接断开。。");
                break;
            case 16777223:
                // For this event param1 and param2 carry the video width and height.
                Log.i(TAG, "分辨率信息: width: " + param1 + ", height: " + param2);
                break;
            case 16777224:
                Log.i(TAG, "收不到媒体数据，可能是url错误。。");
                break;
            case 16777225:
                Log.i(TAG, "切换播放URL。。");
                break;
            case 16777220:
                Log.i(TAG, "连接成功。。");
                break;
            case 16777218:
                Log.i(TAG, "连接中。。");
                break;
            case 16777226:
                Log.i(TAG, "快照: " + param1 + " 路径：" + param3);
                // param1 is also the result code: zero logs success, any other value logs failure,
                // and param3 holds the snapshot path.
                if (param1 == 0)
                    Log.i(TAG, "截取快照成功。.");
                else
                    Log.i(TAG, "截取快照失败。.");
                break;

            case 16777361:
                long speedbyte = param1;
                // Integer arithmetic truncates both figures: 125000 B/s gives 8*125000/1000 = 1000
                // kbps and 125000/1024 = 122 KB/s.
                long speedkb = 8 * speedbyte / 1000;
                long kbyte = speedbyte / 1024;
                Log.i(TAG, "download_speed:" + speedbyte + "Byte/s, " + speedkb + "kbps, " + kbyte + "KB/s");

                break;
            case 16777345:
                Log.i(TAG, "Start_Buffering");
                break;
            case 16777346:
                // param1 is logged as the buffering percentage.
                Log.i(TAG, "Buffering:" + param1 + "%");
                break;
            case 16777347:
                Log.i(TAG, "Stop_Buffering");
                break;
            default:
                break;
        }

    }
}
