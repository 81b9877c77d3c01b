/*
 * Callbacks for a saved file path with play time, connection state, buffering stop and captured
 * bitmaps.
 */
package talrovik.interfaces;

import android.graphics.Bitmap;

public interface OnSaveSuccessListener {
     void onSaveSuccess(String filePath, int playtime);

     void onConnected(boolean connected);

     void onStopBuffering();

     void onCaptureView(final Bitmap bitmap);
}
