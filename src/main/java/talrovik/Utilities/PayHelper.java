package talrovik.Utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Buys a recharge package: asks the backend for the order of the package (the same order
 * requests as the rooms' AddMoneyDialog) and hands it to WeChat Pay or Alipay.
 */
public class PayHelper {

    private static final String TAG = "PayHelper";

    /**
     * what of the Message that carries the Alipay result text to the caller's handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * WeChat Pay; the result goes to the app's wxapi.WXPayEntryActivity.
     */
    public static void wxPay(Context context, String rechargeListId) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");
        String url = "https://app.backend.example/DaiShu_Web/wx_payApp_room.do?user_id=" + SPUtil.getUserId(context)
                + "&list_id=" + rechargeListId;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "wxPay onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An answer with retcode is an error, not an order.
                            if (!jsonObject.has("retcode")) {
                                PayReq req = new PayReq();
                                req.appId = jsonObject.optString("appid");
                                req.partnerId = jsonObject.optString("partnerid");
                                req.prepayId = jsonObject.optString("prepayid");
                                req.nonceStr = jsonObject.optString("noncestr");
                                req.timeStamp = jsonObject.optString("timestamp");
                                req.packageValue = jsonObject.optString("package");
                                req.sign = jsonObject.optString("sign");
                                api.sendReq(req);
                            } else {
                                Log.e(TAG, "wxPay: " + response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Alipay. The answer of the order request is the order text itself; it is paid on a worker
     * thread (the pay call blocks until the pay screen closes) and the result text
     * ({@code resultStatus={..};memo={..};result={..}}) arrives at handler as a Message with
     * what = SDK_PAY_FLAG and obj = the text.
     */
    public static void aliPay(final Activity activity, final Handler handler, String rechargeListId) {
        String url = "https://app.backend.example/DaiShu_Web/ali_pay_room.do?user_id=" + SPUtil.getUserId(activity)
                + "&list_id=" + rechargeListId;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "aliPay onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(final String orderInfo, int id) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                String result = alipay.pay(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
    }
}
