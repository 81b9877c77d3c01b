// Plain stand-in of the Tencent ad SDK (com.qq.e): a reward video with no ad content (no real service here).
// Callbacks come on the main thread, later, in the SDK's order: loadAD -> onADLoad, onVideoCached;
// showAD -> onADShow, onADExpose, onVideoComplete, onReward(map), onADClose. Bidding reports go nowhere.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD implements IBidding {

    // How long a loaded ad stays valid, as getExpireTimestamp counts it (SystemClock.elapsedRealtime based).
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExpose();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReward(new HashMap<String, Object>());
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    // 0: a video ad (1 would be a page ad).
    public int getRewardAdType() {
        return 0;
    }

    // No price: the ad has no content.
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    // Milliseconds of video: none here.
    public int getVideoDuration() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    @Override
    public void sendWinNotification(int price) {
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }

    @Override
    public void setBidECPM(int price) {
    }
}
