/*
 * Finishes WeChat sign-in after WeChat hands its answer to this activity. onCreate passes the
 * incoming intent to the WeChat API, which calls onResp. A successful SendAuth answer starts two
 * chained POST requests: first the code for an access token and openid, then those for the user
 * profile. The profile text is saved with SPUtil. Every branch, success or failure, ends in
 * finish(), so the activity never stays on screen.
 */
package talrovik.tuibiji.daishugrabdoll.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import talrovik.Utilities.SPUtil;

/**
 * WeChat sign-in callback: WeChat hands the SendAuth answer to this activity. The code is
 * exchanged for an access token, the token for the WeChat user, which is saved with
 * SPUtil.saveWXLoginInfo; LoginActivity.onResume then signs in with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Used both to create the WeChat API object and in the token request.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Continues only for a sign-in answer that reports ERR_OK; a cancel, a denial or any other
        // answer type closes the activity at once.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getAccessToken(String code) {
        OkHttpUtils.post()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                        + "&code=" + code + "&grant_type=authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // getString throws a JSONException when the answer lacks access_token or
                        // openid, for example an error answer; that path finishes without saving.
                        try {
                            JSONObject object = new JSONObject(response);
                            getUserInfo(object.getString("access_token"), object.getString("openid"));
                        } catch (JSONException e) {
                            finish();
                        }
                    }
                });
    }

    private void getUserInfo(String accessToken, String openId) {
        OkHttpUtils.post()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Stores the raw profile answer without parsing it, then closes.
                        SPUtil.saveWXLoginInfo(WXEntryActivity.this, response);
                        finish();
                    }
                });
    }
}
