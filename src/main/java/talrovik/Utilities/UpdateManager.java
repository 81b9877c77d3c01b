/*
 * Checks for a newer app version. The constructor keeps the context and the installed versionCode,
 * and checkUpdate posts both to the backend. The answer arrives asynchronously and either opens a
 * dialog that hands the apk address to the system or, when asked, shows a toast saying the app is
 * current. The stored context is used after the request returns, so it must still be usable then;
 * an Activity that is finishing gets no dialog.
 */
package talrovik.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Asks the backend for the newest app version and offers it when it is newer than the installed
 * one. Answer: {"code":"success","versionCode":n,"versionName":"..","apkUrl":"..","info":".."}.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static final String URL = "https://app.example/DaiShu_Web/util_getNewestVersion.do";

    private Context mContext;
    private int curVersionCode;

    public UpdateManager(Context context, int curVersionCode) {
        this.mContext = context;
        this.curVersionCode = curVersionCode;
    }

    /**
     * @param showNewest also tell the user when the installed version is the newest
     */
    public void checkUpdate(final boolean showNewest) {
        // The fields go as one JSON string in the form field mapStr, e.g.
        // {"versionCode":12,"phoneSys":"android"} for installed code 12; if put throws, the catch
        // only logs and the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("versionCode", curVersionCode);
            params.put("phoneSys", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(URL)
                .addParams("mapStr", params.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged, so a manual check with showNewest true
                        // gives the user no feedback.
                        Log.e(TAG, "checkUpdate onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject answer = new JSONObject(response);
                            // Any other code, including a missing one (optString gives ""), ends
                            // silently, even when showNewest is true.
                            if (!"success".equals(answer.optString("code"))) {
                                return;
                            }
                            // A missing versionCode reads as 0 and so never counts as newer; e.g.
                            // answer 13 against installed 12 opens the dialog, while 12 against 12
                            // falls to the toast branch.
                            if (answer.optInt("versionCode") > curVersionCode) {
                                showUpdateDialog(answer.optString("versionName"), answer.optString("info"),
                                        answer.optString("apkUrl"));
                            } else if (showNewest) {
                                ToastUtil.showMessage(mContext, "当前已是最新版本");
                            }
                        } catch (JSONException e) {
                            // Text that is not JSON is only logged; the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Update opens the apk address, so the system downloads it.
     */
    private void showUpdateDialog(String versionName, String info, final String apkUrl) {
        // The answer may come after the screen has closed.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + versionName)
                .setMessage(info)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                        // NEW_TASK lets startActivity work when mContext is not an Activity, such
                        // as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
