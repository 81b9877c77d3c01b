package talrovik.tuibiji.util;

import android.util.Base64;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

/**
 * Uploads a picture file to the server.
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";

    private String answer;

    /**
     * Posts the file at path to url (form field imgData = the file's bytes as Base64) and waits for
     * the answer. It blocks, so call it off the main thread; the answer arrives through the main
     * thread.
     *
     * @return the answer text ({"code":..,"data":{"url":..}}), or null when the file cannot be
     * read or the request fails
     */
    public String uploadPicToWebServer(String path, String url) {
        String imgData;
        try {
            imgData = Base64.encodeToString(readFile(path), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
            return null;
        }
        final CountDownLatch done = new CountDownLatch(1);
        answer = null;
        OkHttpUtils.post()
                .url(url)
                .addParams("imgData", imgData)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "upload onError: " + e.getMessage());
                        done.countDown();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        answer = response;
                        done.countDown();
                    }
                });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return answer;
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
