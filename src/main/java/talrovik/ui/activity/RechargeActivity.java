/*
 * Coin recharge screen. It lists recharge packages from the server and lets the user pick one and
 * choose WeChat Pay (mSelectedPay 1, the default) or Alipay (2), then starts payment through
 * PayHelper with the package id. The balance and package list come from one request in onCreate.
 * The adapter's item click sets mSelectedPosition, and the two pay rows set mSelectedPay and
 * redraw their check icons. Alipay results arrive as messages to MyHandler, which shows a toast
 * through the static sContext. The title bar's right button opens the recharge history.
 */
package talrovik.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.PayHelper;
import talrovik.Utilities.StringUtils;
import talrovik.base.Constant;
import talrovik.bean.Recharge;
import talrovik.bean.RechargeBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.RechargeAdapter;
import talrovik.view.SpacesItemDecoration;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static MyHandler can reach an activity for its toasts; onCreate sets it to the
     * latest instance.
     */
    private static Context sContext;

    private TextView tvBalance;
    private TextView tvRecharge;

    private ImageView ivWechat;
    private ImageView ivAlipay;

    private RelativeLayout rlWechat;
    private RelativeLayout rlAlipay;

    private RecyclerView recyclerView;
    private RechargeAdapter rechargeAdapter;

    /**
     * Replaced wholesale by each successful response, so onClick indexes the most recent list.
     */
    private ArrayList<Recharge> mRecharges = new ArrayList<>();
    private RechargeBean rechargeBean;

    /**
     * Index of the chosen package, set by the adapter's item click; if the user never taps a
     * package, 0 selects the first.
     */
    private int mSelectedPosition = 0;

    private MyHandler myHandler = new MyHandler(getApplication());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.activity_recharge);
        setTitleText(getResources().getString(R.string.my_coin));
        // Shows the title bar's right button, which initView wires to this class's onClick to open
        // RechargeRecordActivity.
        setSureBtnVisible(true);
        setSureBtnText("充值记录");
        sContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestRechargeData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvRecharge = (TextView) findViewById(R.id.tv_commit);

        ivWechat = findViewById(R.id.iv_wechat);
        ivAlipay = findViewById(R.id.iv_alipay);
        rlWechat = findViewById(R.id.rl_wechat);
        rlAlipay = findViewById(R.id.rl_alipay);

        tvRecharge.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);

        // tvTitleRightBtn belongs to BaseActivity; its id tv_title_right_btn is handled in
        // onClick.
        tvTitleRightBtn.setOnClickListener(this);

        rechargeAdapter = new RechargeAdapter(this, mRecharges);
        recyclerView.setAdapter(rechargeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 8.0F passed through SpacesItemDecoration.px2dp sets the spacing between package rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(SpacesItemDecoration.px2dp(8.0F)));
        // Only records the tapped index; the package itself is looked up when the pay button is
        // pressed.
        rechargeAdapter.setOnItemClickListener((pos, view) -> mSelectedPosition = pos);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_commit:
                // The id sent to PayHelper is that of the package at mSelectedPosition in the
                // latest list.
                Recharge recharge = mRecharges.get(mSelectedPosition);
                // WeChat gets only the context and package id; Alipay also gets myHandler, whose
                // handleMessage reads results sent with what == 1.
                if (1 == mSelectedPay) {
                    PayHelper.wxPay(sContext, recharge.getId());
                } else if (2 == mSelectedPay) {
                    PayHelper.aliPay((Activity) sContext, myHandler, recharge.getId());
                }
                break;

              case R.id.rl_wechat:
                  // 1 means WeChat and 2 means Alipay; the icons are redrawn right after so they
                  // match the choice.
                  mSelectedPay = 1;
                  switchPayCheckBox();
                break;

              case R.id.rl_alipay:
                  mSelectedPay = 2;
                  switchPayCheckBox();
                break;

              case R.id.tv_title_right_btn:

                  ActivityHelper.startActivity(sContext, RechargeRecordActivity.class);
                  break;

                  default:
                      break;
        }
    }

    /**
     * Starts at 1, so paying without tapping either row uses WeChat.
     */
    private int mSelectedPay = 1;

    private void switchPayCheckBox() {

        // Any value other than 1 marks Alipay as selected.
        if (1 == mSelectedPay) {
            ivWechat.setBackground(getResources().getDrawable(R.drawable.circle_selected));
            ivAlipay.setBackground(getResources().getDrawable(R.drawable.circle_unselect));
        } else {
            ivWechat.setBackground(getResources().getDrawable(R.drawable.circle_unselect));
            ivAlipay.setBackground(getResources().getDrawable(R.drawable.circle_selected));
        }
    }

    private void requestRechargeData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Constant.LoginInfo.userInfo.getId());

        HttpHelper.requestData("https://api.example/app/myBabyCurrency_getUtilRechargeList.do", params, RechargeBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {

                rechargeBean = (RechargeBean) data;
                Gson gson = new Gson();
                // The package list is a JSON string inside the response, so Gson parses it again
                // into Recharge objects.
                mRecharges = gson.fromJson(rechargeBean.getData(), new TypeToken<List<Recharge>>() {}.getType());
                updateView();
            }

            // A failure leaves the balance and list as they were and shows no message.
            @Override
            public void onFailure() {
            }
        });
    }

    private void updateView() {

        // The balance is shown exactly as the server's string, unformatted.
        tvBalance.setText(rechargeBean.getBalance());
        rechargeAdapter.update(mRecharges);
    }

    /**
     * As a static nested class it holds no implicit reference to the activity; it reaches one only
     * through sContext.
     */
    static class MyHandler extends Handler {
        private WeakReference weakReference;

        public MyHandler(Context context) {
            weakReference = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (weakReference == null) {
                return;
            }
            // Only messages with what == 1 are handled; StringUtils.alipaySubString reduces the
            // result text in msg.obj to its status before the comparison.
            if (msg.what == 1) {
                    // "9000" is the Alipay success status
                    String resultStatus = StringUtils.alipaySubString(msg.obj.toString());
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.sContext, "支付成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RechargeActivity.sContext, "支付失败", Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
