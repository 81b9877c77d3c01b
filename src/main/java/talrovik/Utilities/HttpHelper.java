/*
 * Posts parameters to a URL and returns the parsed reply through a callback. requestData adds the
 * app version and platform to the caller's map, serializes the whole map as JSON into one form
 * field named "mapStr", and sends it with OkHttpUtils. When the reply arrives, the body is either
 * reported as a failure or parsed with Gson into businessClass and passed to onSuccess.
 */
package talrovik.Utilities;

import okhttp3.Call;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import talrovik.tuibiji.application.BocaiApplication;

//向服务器端发送post请求获取json数据
public class HttpHelper {
    private static String TAG = "HttpHelper";
    private static String requestKey = "mapStr";

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure();
    }

    public static <T> void requestData(String url, final HashMap requestParam, final Class<T> businessClass, final ResultCallback resultCallback) {
        // This changes the caller's map, and the two keys overwrite any values already stored
        // under them.
        requestParam.put("version_num", AppInfoHelper.getVersionName(BocaiApplication.getContext()));
        requestParam.put("phoneSys", "android");

        Log.e(TAG, url + "?" + requestKey + "=" + new Gson().toJson(requestParam));

        OkHttpUtils
                .post()          //POST请求
                .url(url)        //url
                .addParams(requestKey, new Gson().toJson(requestParam))
                .build()        //返回一个RequestCall对象
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors reach the caller only as onFailure, with no exception
                        // or detail passed on.
                        resultCallback.onFailure();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "requestParam = " + requestParam.toString());
                        Log.e(TAG, "response = " + response);

                        // Any body containing the substring "error" anywhere, even inside an
                        // ordinary field value, counts as a failure and is not parsed.
                        if (response.contains("error")) {
                            resultCallback.onFailure();
                        } else {
                            // For malformed JSON Gson throws JsonSyntaxException, and nothing in
                            // this callback catches it.
                            T bean = HttpHelper.parse(businessClass, response);
                            resultCallback.onSuccess(bean);
                        }

                    }
                });
    }

    public static <T> T parse(Class<T> businessClass, String json) {
        return new Gson().fromJson(json, businessClass);
    }

}
