/*
 * Sends three requests for a separate game mode from a JSONObject supplied by the caller, and
 * reports each result through an observer from NotificationCenter. Unlike GameModel, the JSON is
 * appended to the URL as the mapStr query parameter and the POST carries no form body. Replies are
 * mapped to beans through GsonUtils, and a null bean is treated as failure. Input fields are read
 * with optString, so keys missing from the caller's object are sent as empty strings.
 */
package talrovik.model;

import android.app.Application;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.SPUtil;
import talrovik.bean.PostGameReturnBean;
import talrovik.bean.StartGame;
import talrovik.notificationframe.callback.OnMojieAddGameCallBack;
import talrovik.notificationframe.callback.OnMojieQuiryCallBack;
import talrovik.notificationframe.callback.OnMojieStartGameCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MojieModel extends BaseModel {

    private static final String TAG2 = "MOJIE2";

    public MojieModel(Application application, String appName) {
        super(application);
    }

    /**
     * 魔界查询游戏币
     *
     * @param jsonObject
     */
    public void quiryGameCoin(JSONObject jsonObject) {

        // Coin query: message is fixed at "8", and the caller's product_alias goes out under the
        // key username.
        JSONObject tank = new JSONObject();

        try {
            tank.put("user_id", jsonObject.optString("user_id"));
            tank.put("proPrice", jsonObject.optString("proPrice"));
            tank.put("message", "8");
            tank.put("username", jsonObject.optString("product_alias"));
            tank.put("product_id", jsonObject.optString("product_id"));
            tank.put("product_name", jsonObject.optString("product_name"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is concatenated into the query string without encoding.
        String url = "https://mojie.example/web/" + "dollMoJieOperation_Tan.do" + "?mapStr=" + tank.toString();

        OkHttpUtils.post().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors report a fixed message and the code 400.
                NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
            }

            @Override
            public void onResponse(String response, int id) {
                // Status, coin count and cost are converted to int before being passed to
                // onQuirySuc.
                PostGameReturnBean postGameReturnBean = GsonUtils.fromJson(response, PostGameReturnBean.class);
                if (postGameReturnBean != null)
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuirySuc(postGameReturnBean.getMessage(), Integer.parseInt(postGameReturnBean.getStatus()),
                            Integer.parseInt(postGameReturnBean.getCionCount()), Integer.parseInt(postGameReturnBean.getCost()));
                else
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
            }
        });


    }

    /**
     * 添加魔界游戏币
     *
     * @param jsonObject
     */
    public void AddGameCoin(JSONObject jsonObject) {
        Log.e("请求--->", "AddGameCoin: " + "请求添加游戏币");
        // Taken before the request is sent and handed to onAddGameSuc, so the receiver can relate
        // the result to when it was asked for.
        final long postTime = System.currentTimeMillis();
        JSONObject tank = new JSONObject();

        try {
            tank.put("user_id", jsonObject.optString("user_id"));
            tank.put("openid", SPUtil.getUserWXopenId(context));
            tank.put("proPrice", jsonObject.optString("proPrice"));
            // Add-coin order: message is fixed at "5", and the stored WeChat openid is added.
            tank.put("message", "5");
            tank.put("username", jsonObject.optString("product_alias"));
            tank.put("product_id", jsonObject.optString("product_id"));
            tank.put("product_name", jsonObject.optString("product_name"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent to a different endpoint on another host than quiryGameCoin, with the same mapStr
        // query form.
        String url = "https://game.example/web/" + "doll_WanShengYe.do" + "?mapStr=" + tank.toString();

        OkHttpUtils.post().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameFail("请求出错", 400);
            }

            @Override
            public void onResponse(String response, int id) {
                PostGameReturnBean postGameReturnBean = null;
                try {
                    // A parse exception is printed and leaves the bean null, which the check below
                    // turns into failure.
                    postGameReturnBean = GsonUtils.fromJson(response, PostGameReturnBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A negative status is refused, as the room orders read it.
                if (postGameReturnBean != null && !String.valueOf(postGameReturnBean.getStatus()).startsWith("-"))
                    NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameSuc("", true, 0, 0, postTime);
                else
                    NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameFail("请求出错", 400);

            }
        });

    }

    /**
     * 启动魔界游戏
     *
     * @param jsonObject
     */
    public void startMoJieGame(JSONObject jsonObject, final int sign) {

        JSONObject tank = new JSONObject();
        try {
            tank.put("user_id", jsonObject.optString("user_id"));
            tank.put("user_img", jsonObject.optString("user_img"));
            tank.put("user_nickname", jsonObject.optString("user_nickname"));
            // The sign is sent to the server and also handed back in the success callback, so the
            // caller can match the reply to its request.
            tank.put("sign", sign);
            tank.put("product_id", jsonObject.optString("product_id"));
            tank.put("grade_icon", jsonObject.optString("grade_icon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://game.example/web/" + "doll_updateAbout.do" + "?mapStr=" + tank.toString();
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is mapped to a StartGame bean; a null result from GsonUtils is
                // reported as a start failure.
                StartGame startGameBean = GsonUtils.fromJson(response, StartGame.class);
                if (startGameBean != null)
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameScu(startGameBean, sign);
                else
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();

            }
        });

    }
}
