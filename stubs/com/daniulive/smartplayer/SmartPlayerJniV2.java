// Plain stand-in of the DaniuLive SmartPlayer SDK (SmartPlayerJniV2): no stream is played (no real service here).
// SmartPlayerOpen gives a new non-zero handle; SetSmartPlayerEventCallbackV2 registers the callback of a handle;
// SmartPlayerStartPlay sends the connected event (0x01000004); SmartPlayerSaveCurImage writes a small blank PNG at
// the path and sends the capture event (0x0100000A, param1 0 = saved, param3 = path). Events come later, on the
// main thread, to the callback registered when they arrive (none after SmartPlayerClose). The other calls return 0.
package com.daniulive.smartplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.eventhandle.NTSmartEventCallbackV2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmartPlayerJniV2 {

    private static final int EVENT_CONNECTED = 0x01000004;
    private static final int EVENT_CAPTURE_IMAGE = 0x0100000A;

    private static long lastHandle = 0;

    // Open handles, with their callback (null until one is set).
    private final Map<Long, NTSmartEventCallbackV2> callbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public long SmartPlayerOpen(Object ctx) {
        long handle;
        synchronized (SmartPlayerJniV2.class) {
            handle = ++lastHandle;
        }
        callbacks.put(handle, null);
        return handle;
    }

    public int SetSmartPlayerEventCallbackV2(long handle, NTSmartEventCallbackV2 callback) {
        if (!callbacks.containsKey(handle)) {
            return 1;
        }
        callbacks.put(handle, callback);
        return 0;
    }

    public int SmartPlayerSetSurface(long handle, Object surface) {
        return 0;
    }

    public int SmartPlayerSetAudioOutputType(long handle, int useAudioTrack) {
        return 0;
    }

    public int SmartPlayerSetBuffer(long handle, int buffer) {
        return 0;
    }

    public int SmartPlayerSetMute(long handle, int isMute) {
        return 0;
    }

    public int SmartPlayerSetLowLatencyMode(long handle, int mode) {
        return 0;
    }

    public int SmartPlayerSetRotation(long handle, int degrees) {
        return 0;
    }

    public int SmartPlayerSetFastStartup(long handle, int isFastStartup) {
        return 0;
    }

    public int SmartPlayerSaveImageFlag(long handle, int isSaveImage) {
        return 0;
    }

    public int SmartPlayerSetUrl(long handle, String url) {
        return 0;
    }

    public int SmartPlayerStartPlay(long handle) {
        if (!callbacks.containsKey(handle)) {
            return 1;
        }
        sendEvent(handle, EVENT_CONNECTED, 0, null);
        return 0;
    }

    public int SmartPlayerStopPlay(long handle) {
        return 0;
    }

    public int SmartPlayerClose(long handle) {
        callbacks.remove(handle);
        return 0;
    }

    public int SmartPlayerSaveCurImage(long handle, String imageName) {
        if (!callbacks.containsKey(handle)) {
            return 1;
        }
        long result = 0;
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(imageName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            result = 1;
        }
        bitmap.recycle();
        sendEvent(handle, EVENT_CAPTURE_IMAGE, result, imageName);
        return 0;
    }

    private void sendEvent(final long handle, final int id, final long param1, final String param3) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NTSmartEventCallbackV2 callback = callbacks.get(handle);
                if (callback != null) {
                    callback.onNTSmartEventCallbackV2(handle, id, param1, 0, param3, null, null);
                }
            }
        });
    }
}
