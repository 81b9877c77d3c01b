/*
 * Login screen offering WeChat authorization, plus an automatic server login when stored
 * WxUserInfo already carries an openid. onCreate hides the WeChat button and registers the IWXAPI.
 * Each onResume then either shows the button, or, unless that openid is on the stored
 * removed-accounts list, shows a blocking spinner and posts the user's openid, avatar and nickname
 * to the login endpoint. A "success" reply is saved to Constant.LoginInfo and SPUtil before the
 * user moves on to FunctionActivity. Every other outcome goes through failureToast.
 */
package talrovik.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.WxUserInfo;
import talrovik.bean.ZJLoginInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    /**
     * Created in initData and used only by wxLogin, which checks it for null before use.
     */
    private IWXAPI wx;
    /**
     * 0 没有选中；1：选中
     */
    private int checkSelectStatus = 0;

    private TextView tvWx;
    private TextView tvUserProtocol;
    private TextView tvPrivacyProtocol;
    private LinearLayout llProtocol;
    private ImageView ivCheck;
    private TextView tvHint;

    /**
     * Created only on the automatic-login path; the success branch and failureToast both dismiss
     * it.
     */
    private ProgressDialog mProgressDialog;

    private LoginHandler myHandler = new LoginHandler(getApplication());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        hideStatusBar();

        mContext = this;
        initView();
        // Keeps the WeChat button hidden until onResume decides whether an automatic login will
        // run.
        btnStatus(View.GONE);
        initData();
        BocaiApplication.getInstance().addActivity(this);
    }

    private void initData() {
        // The same app id string goes to createWXAPI, with signature checking on, and to
        // registerApp. Registration has to happen before wxLogin can send a request.
        wx = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        wx.registerApp("YOUR_WECHAT_APP_ID");

        // Html.fromHtml renders each protocol title as coloured, underlined text. The user
        // protocol text ends with a bare "&" outside the styled span, so the two links read as a
        // pair.
        tvUserProtocol.setText(Html.fromHtml("<font color=\"#0ad8aa\"><u>" + getString(R.string.protocol_user) + "</u></font>&"));
        tvPrivacyProtocol.setText(Html.fromHtml("<font color=\"#0ad8aa\"><u>" + getString(R.string.protocol_privacy) + "</u></font>"));

    }

    private void initView() {
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        tvPrivacyProtocol = (TextView) findViewById(R.id.tv_privacy_protocol);
        llProtocol = (LinearLayout) findViewById(R.id.ll_protocol);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        tvWx.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);
        tvPrivacyProtocol.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Returns early on rapid taps, which drops every click in this handler, checkbox toggles
        // included, until ClickUtil allows one again.
        if (ClickUtil.isFastClick()){
            return;
        }

        switch (v.getId()) {
            // The hint text and the checkbox share one toggle: the flag alternates between 0 and
            // 1, and the checkbox background follows it.
            case R.id.tv_hint:
            case R.id.iv_check:
                    if (checkSelectStatus == 1) {
                        ivCheck.setBackground(getResources().getDrawable(R.drawable.login_unselect));
                        checkSelectStatus = 0;
                    } else {
                        ivCheck.setBackground(getResources().getDrawable(R.drawable.login_selected));
                        checkSelectStatus = 1;
                    }
                break;
            // Both protocol links open the same activity and differ only in the string code they
            // pass.
            case R.id.tv_user_protocol:
                ActivityHelper.toUserProtocalActivity(mContext, "100");
                break;
            case R.id.tv_privacy_protocol:
                ActivityHelper.toUserProtocalActivity(mContext, "101");
                break;
            case R.id.tv_wx:
                wxLogin();
                break;
            default:
                break;
        }
    }

    private void wxLogin() {
        // Sends the request only when the WeChat client is installed; otherwise the tap does
        // nothing and shows no message. The scope asks for the user's profile, and the client
        // echoes the state string back with its response.
        if (wx != null && wx.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wx.sendReq(req);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time this screen comes to the foreground, so the stored WxUserInfo is checked
        // again after a return from the WeChat client.
        WxUserInfo wxLoginInfo = SPUtil.getWxLoginInfo(mContext);
        //已有微信登录信息时自动登录
        if (wxLoginInfo == null || wxLoginInfo.getOpenid() == null) {
            btnStatus(View.VISIBLE);
        } else {
            // The removed-accounts value is a JSON array of openids. For example, with the stored
            // list ["abc","def"] and a current openid of "def", it overwrites the stored WeChat
            // info with "", shows a toast, shows the button and returns without logging in. An
            // empty value skips the parse.
            String removeAccounts = SPUtil.getRemoveAccounts(mContext);
            if (!TextUtils.isEmpty(removeAccounts)) {
                ArrayList<String> wxOpenids = new Gson().fromJson(removeAccounts, new TypeToken<List<String>>(){}.getType());
                if (!wxOpenids.isEmpty() && wxOpenids.contains(wxLoginInfo.getOpenid())) {
                    SPUtil.saveWXLoginInfo(mContext, "");
                    ToastUtil.showMessage(mContext, "\u60a8\u7684\u8d26\u53f7\u5df2\u6ce8\u9500\u3002");
                    btnStatus(View.VISIBLE);
                    return;
                }
            }

            //已登录
            createProgressDialog();
            requestData(wxLoginInfo);
        }

    }


    /**
     * Only the WeChat button follows the argument; the protocol row is set to INVISIBLE every
     * time, so it keeps its layout space.
     */
    private void btnStatus(int visible) {
        llProtocol.setVisibility(View.INVISIBLE);
        tvWx.setVisibility(visible);

    }


    /**
     * 请求等待圈
     */
    private void createProgressDialog() {
        mContext = this;
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_DarkActionBar));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("\u63d0\u793a");
        mProgressDialog.setMessage("\u767b\u5f55\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        mProgressDialog.show();
    }

    /**
     * 每一次登陆都调用
     *
     * @param info 微信用户信息
     */
    private void requestData(WxUserInfo info) {
        if (info == null) {
            failureToast();
            return;
        }
        // The same openid is sent under two parameter keys.
        String url = "https://app.server.example/DaiShu_Web/login_v.do";
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", info.getOpenid());
        map.put("user_wx_openid", info.getOpenid());
        map.put("headimgurl", info.getHeadimgurl());
        map.put("nickname", info.getNickname());

        HttpHelper.requestData(url, map, ZJLoginInfo.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                ZJLoginInfo loginInfo = (ZJLoginInfo) data;
                if (loginInfo == null) {
                    failureToast();
                    return;
                }
                // Putting the constant first means a null code counts as failure instead of
                // throwing.
                if ("success".equals(loginInfo.getCode())) {
                    // 保存登录信息
                    Constant.LoginInfo.userInfo = loginInfo;
                    // The login info is persisted before navigation because
                    // FunctionActivity.onCreate reads it, along with the user code it hands to
                    // CrashReport.
                    SPUtil.saveZJLoginInfo(mContext, new Gson().toJson(loginInfo));
                    mProgressDialog.dismiss();

                    SPUtil.saveUserId(mContext,loginInfo.getId());
                    SPUtil.saveUserCode(mContext,loginInfo.getUser_code());
                    SPUtil.saveUserWXopenId(mContext, loginInfo.getUser_openid());

                    // Records the sign-in with MobclickAgent under provider "WX", keyed by the
                    // server user id.
                    MobclickAgent.onProfileSignIn("WX", loginInfo.getId());

                    ActivityHelper.toFunctionActivity(mContext,true);

                } else {
                    //登录失败
                    failureToast();
                }
            }

            @Override
            public void onFailure() {
                //登录失败
                failureToast();
            }
        });

    }

    /**
     * Every failed login ends here: it stops the spinner and shows the WeChat button again so the
     * user can retry by hand.
     */
    private void failureToast() {
        mProgressDialog.dismiss();
        btnStatus(View.VISIBLE);
        ToastUtil.showMessage(mContext, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through BocaiApplication instead of returning to a previous
        // screen.
        if ((keyCode==KeyEvent.KEYCODE_BACK)
                &&(event.getAction()==KeyEvent.ACTION_DOWN)){
            BocaiApplication.getInstance().exitApplication();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }


    static class LoginHandler extends Handler {

        private WeakReference weakReference;
        private Context context;

        public LoginHandler(Context context) {
            weakReference = new WeakReference(context);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null) {
                return;
            }
            int what = msg.what;
        }
    }


    /**
     * Same transparent-status-bar setup as FunctionActivity.hideStatusBar.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

    }

}
