/*
 * Shows one event. The event id from the launching Intent is sent to the server, the returned
 * activity map is parsed into an EventDetail, and the title, image and action button are filled
 * from it. The event type decides whether the button is shown and what a tap does. Type 1 claims
 * coins through a second request and reports the outcome in a dialog. mEventDetail is set only by
 * a successful detail response, and the button handlers read it.
 */
package talrovik.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import talrovik.Utilities.AppInfoHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.StringUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.EventDetail;
import talrovik.bean.EventDetailBean;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.view.MyDialog;

/**
 * description ： 活动详情界面
 */
public class EventDetailActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private TextView tvButton, tvTitle;

    private ImageView titlbarback;

    private ImageView ivEvent;

    /**
     * Read once from the eventId extra in onCreate and sent in both the detail and the coin
     * requests.
     */
    private String mEventId;

    /**
     * Null until the detail request succeeds; updateView, setButtonInfo and buttonClickEvent all
     * read it.
     */
    private EventDetail mEventDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        hideStatusBar();
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        // The launching Intent must carry extras containing eventId, since getExtras is used
        // directly.
        mEventId = getIntent().getExtras().getString("eventId");

        // 初始化控件
        initView();
        // Runs after initView because its callback writes into the views found there.
        requestEventDetail();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvButton = (TextView) findViewById(R.id.tv_button);
        tvTitle = (TextView) findViewById(R.id.title);
        titlbarback = (ImageView) findViewById(R.id.titlbarback);
        ivEvent = (ImageView) findViewById(R.id.iv_event);
        tvButton.setOnClickListener(this);
        titlbarback.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as too rapid are dropped, so a fast second tap is ignored.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.titlbarback: {
                finish();
                break;
            }
            case R.id.tv_button: {
                buttonClickEvent();
                break;
            }
        }
    }

    private void requestEventDetail() {
        HashMap map = new HashMap<>();
        map.put("activity_id", mEventId);
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/index_getUtil_activityMap.do",
                map, EventDetailBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        EventDetailBean eventDetailBean = (EventDetailBean) data;
                        // A null result, or any code other than success, leaves the screen with
                        // its layout defaults.
                        if (eventDetailBean == null) return;
                        if ("success".equals(eventDetailBean.getCode())) {
                            // The activity map is parsed again with Gson into EventDetail before
                            // the views are filled.
                            mEventDetail = new Gson().fromJson(eventDetailBean.getActivityMap(), EventDetail.class);
                            updateView();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    private void updateView() {
        tvTitle.setText(mEventDetail.getEventTitle());
        // The image loads only when StringUtils accepts the address; otherwise the view keeps its
        // layout image.
        if (StringUtils.checkStringIsLegal(mEventDetail.getEventImg())) {
            ImageLoader.getInstance().displayImage(mEventDetail.getEventImg(), ivEvent,
                    BocaiApplication.getInstance().getImg());
        }
        // Type 1 shows the coin button, and types 0 and 2 leave the button as the layout defines
        // it. Any other type hides it; for example, type 5 hides the button. Type 2 still reaches
        // recharge if the button is visible and tapped.
        switch (mEventDetail.getEventType()) {
            case 0:
                break;
            case 1:
                // 领取金币
                setButtonInfo("领取金币");
                break;
            case 2:
                break;
            default:
                tvButton.setVisibility(View.GONE);
                break;
        }
    }

    private void setButtonInfo(String text) {
        tvButton.setText(text);
        // The server's button color must be a string Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB; otherwise it throws IllegalArgumentException.
        tvButton.setBackgroundColor(Color.parseColor(mEventDetail.getButtonColor()));
        tvButton.setVisibility(View.VISIBLE);
    }

    private void buttonClickEvent() {
        // Dispatches on the same event type as updateView: 1 claims coins, 2 shows the recharge
        // toast, and other types do nothing.
        switch (mEventDetail.getEventType()) {
            case 1:
                receiveCoin();
                break;
            case 2:
                recharge();
                break;
            default:
                break;
        }
    }

    private void receiveCoin() {
        HashMap map = new HashMap<>();
        // Sends the app version code, the logged-in user id and the event id.
        // Constant.LoginInfo.userInfo must already be set when this runs.
        map.put("curVersionCode", AppInfoHelper.getVersionCode(mContext));
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        map.put("activity_id", mEventId);
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/receiveGlodOfUser.do", map, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                GeneralBean generalBean = (GeneralBean) data;
                if (generalBean == null) return;

                String msg = "";
                // Maps the claim status to a message; for example, status 3 gives the
                // already-claimed text. Unknown statuses leave msg empty, and the dialog is still
                // shown with no text.
                switch (generalBean.getStatus()) {
                    case 1:
                        msg = "恭喜您，金币领取成功";
                        break;
                    case 2:
                        msg = "当前活动无效";
                        break;
                    case 3:
                        msg = "已经领取过了，不能重复领取金币";
                        break;
                    case 4:
                        msg = "请更新升级到最新版本再来领取金币";
                        break;
                    default:
                        break;
                }

                showDialog(msg);

            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void recharge() {
        // Only shows a toast; no payment screen is opened here.
        ToastUtil.showMessage(mContext, "去充值");

    }

    private void showDialog(String msg) {
        // Uses the MyDialog style and the coin background image to show the claim result message.
        MyDialog dialog = new MyDialog(this, R.style.MyDialog);
        dialog.setMessage(msg);
        dialog.setHintPic(getResources().getDrawable(R.drawable.dialog_bg_coin));
        dialog.show();
    }

    // 隐藏状态栏
    private void hideStatusBar() {
        // From Lollipop on, the translucent flags are cleared, the layout extends under the status
        // bar, and system bar backgrounds are drawn so the transparent color applies. On KitKat
        // only the translucent status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }

}
