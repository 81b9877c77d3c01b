/*
 * Shows a daily check-in screen: it fetches the user's sign-in record, then fills a balance label,
 * a streak label, a four-column reward grid and one action button. When its views are built, it
 * places a banner ad in a container. Taps on the button go through attendClick. On a day not yet
 * signed, a tap calls attend, which refetches data when the server reports success. On a signed
 * day with video rewards on, a tap loads a RewardVideoAD; the ad is shown once it is cached, and
 * data is refetched when it closes. signDataBean holds the last server reply and drives both the
 * screen and every tap decision.
 */
package talrovik.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import talrovik.Utilities.AdsUtil;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.Logger;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.AttendListData;
import talrovik.bean.GeneralBean;
import talrovik.bean.SignDataBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.AttendAdapter;

public class AttendActivity extends BaseActivity implements UnifiedBannerADListener, RewardVideoADListener {

    private Context mContext;
    private String TAG = "AttendActivity";

    private TextView tvBalance;
    private TextView tvDays;
    private TextView tvAttend;
    private TextView tvWatchLeftNum;
    private RelativeLayout rlAttend;
    private RecyclerView recycler;
    private AttendAdapter attendAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Null until the first successful fetch; attendClick ignores taps while it is null.
     */
    SignDataBean signDataBean;
    private ViewGroup mBannerContainer;
    private UnifiedBannerView mBannerView;
    /**
     * getBanner compares this with the banner position id to decide whether to rebuild the banner
     * view.
     */
    String mCurrentPosId;     //  记录横幅当前广告位id
    String mS2SBiddingToken;  //记录当前 UnifiedBannerView 和 RewardVideoAD 是否为 PM 竞价广告位
    String mCurrentRewardPosId;
    /**
     * Set only by onADReceive, and only while a banner view exists.
     */
    boolean mLoadSuccess;
    private RewardVideoAD mRewardVideoAD; //  激励视频控件

    /**
     * Starts empty; each successful fetch replaces it with a newly parsed list, which is passed to
     * the adapter through update.
     */
    ArrayList<AttendListData> attendListData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_attend);
        setTitleText(getResources().getString(R.string.discovery_attend));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);

        // initView must run first, because initData writes tvBalance and updateView later needs
        // the adapter that initView creates.
        initView();
        initData();
        requestData();   //  获取签到数据
    }

    private void initView() {

        tvBalance = (TextView)findViewById(R.id.tv_balance);
        rlAttend = (RelativeLayout)findViewById(R.id.rl_attend);
        tvAttend = (TextView)findViewById(R.id.tv_attend);
        tvDays = (TextView)findViewById(R.id.tv_days);
        tvWatchLeftNum = (TextView)findViewById(R.id.tv_watch_left_num);
        mBannerContainer = (ViewGroup)findViewById(R.id.bannerContainer);
        // getBanner adds the view to mBannerContainer, so the container must be looked up before
        // this call.
        getBanner().loadAD();

        recycler = (RecyclerView)findViewById(R.id.recycler);
        // The adapter starts with the empty list and a progress of 0; the server data arrives
        // later through update.
        attendAdapter = new AttendAdapter(mContext, attendListData, 0);
        recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        recycler.setAdapter(attendAdapter);

    }

    private void initData() {

        // With no cached user info, the balance keeps its layout text until the server reply sets
        // it.
        if(Constant.LoginInfo.userInfo == null){
            Logger.e(TAG, "Constant.LoginInfo.userInfo == null");
            return;
        }
        tvBalance.setText(Constant.LoginInfo.userInfo.getMoneyHave());
    }

    //  获取签到数据
    private void requestData() {

        // Each call builds and shows a new dialog; both callbacks dismiss it.
        createProgressDialog();
        HashMap param = new HashMap<>();
        param.put("user_id", SPUtil.getUserId(mContext));

        HttpHelper.requestData("https://app.example/DaiShu_Web/userInfo_get_signData.do", param, SignDataBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                signDataBean = (SignDataBean)result;

                // A null reply leaves the screen as it was.
                if (signDataBean == null) {
                    return;
                }

                if ("success".equals(signDataBean.getCode())) {
                    Gson gson = new Gson();
                    // The reward list arrives as a JSON string and is parsed into AttendListData
                    // items before the view is refreshed.
                    attendListData = gson.fromJson(signDataBean.getRewardList(), new TypeToken<List<AttendListData>>() {}.getType());
                    updateView();
                }
            }

            @Override
            public void onFailure() {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

            }
        });

    }

    //  更新界面
    private void updateView() {

        tvBalance.setText(signDataBean.getUserBalance() + "");
        // The streak number is wrapped in a font tag, so a progress of 3 renders "已连续签到 3 天" with
        // the 3 colored.
        tvDays.setText(Html.fromHtml("已连续签到<font color=\"#0ad8aa\"> " + signDataBean.getSignProgress() + " </font>天"));

        // Only "0" counts as unsigned; any other value takes the signed branch.
        if (TextUtils.equals(signDataBean.getToday_is_sign(), "0")) {   //  0 签到  1 已签到
            tvAttend.setText("立即签到");
            tvAttend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            tvWatchLeftNum.setVisibility(View.GONE);
        } else {
            if (signDataBean.getCfgViewStart() == 1) {  //观看视频领取 0/1
                // When the max is exactly 1000 the remaining count is hidden; otherwise it shows
                // max minus watched, so a max of 5 with 2 watched shows 3.
                if (signDataBean.getMaxWatchTimes() == 1000) {
                    tvWatchLeftNum.setVisibility(View.GONE);
                } else {
                    tvWatchLeftNum.setText((signDataBean.getMaxWatchTimes() - signDataBean.getWatchedTimesDay()) + "");
                    tvWatchLeftNum.setVisibility(View.VISIBLE);
                }

                tvAttend.setText(" 观看视频领取" + signDataBean.getReceiveGoldCoins() + "金币");
                tvAttend.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.attend_watch_bg), null, null, null);

            } else {
                tvAttend.setText("今日已签到");
            }
        }

        attendAdapter.update(attendListData, signDataBean.getSignProgress());
        if (Constant.LoginInfo.userInfo != null) {
            // The new balance is copied into the shared login info, so other readers of userInfo
            // see it without refetching.
            Constant.LoginInfo.userInfo.setMoneyHave(signDataBean.getUserBalance() + "");
        }
    }



    //  签到
    private void attend(){

        HashMap param = new HashMap<>();
        param.put("user_id", SPUtil.getUserId(mContext));

        // On failure nothing happens, and no progress dialog is shown for this request.
        HttpHelper.requestData("https://app.example/DaiShu_Web/userInfo_add_signData.do", param, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if(bean == null){
                    return;
                }
                if("success".equals(bean.getCode())){
                    ToastUtil.showMessage(mContext, bean.getInfo());
                    // The local flag is set before the refetch, so taps made before the new reply
                    // already take the signed path.
                    signDataBean.setToday_is_sign("1");
                    requestData();
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    public void attendClick(View view){

        // Drops repeated taps that come too close together.
        if(ClickUtil.isFastClick()){
            return;
        }

        if(view.getId() == R.id.rl_attend){

            // Taps made before sign-in data has loaded do nothing.
            if (signDataBean == null || TextUtils.isEmpty(signDataBean.getToday_is_sign())) {
                return;
            }

            // An unsigned day always signs in first; a video is offered only after that.
            if (TextUtils.equals(signDataBean.getToday_is_sign(), "0")) {   //  0 签到  1 已签到
                attend();
                return;
            }

            if (signDataBean.getCfgViewStart() == 0) { // 观看视频领取 0/1
                return;
            }

            // Stops only when the max is not 1000 and exactly zero watches remain; the toast says
            // today's video rewards are used up.
            if (1000 != signDataBean.getMaxWatchTimes() && (signDataBean.getMaxWatchTimes() - signDataBean.getWatchedTimesDay()) == 0) {
                ToastUtil.showMessage(mContext, "今日观看视频领取金币次数已用完");
                return;
            }
            // The field must be assigned before loadAD, because onADLoad and onVideoCached read
            // mRewardVideoAD, not a local variable.
            mRewardVideoAD = getRewardVideoAD();    //  加载激励视频
            mRewardVideoAD.loadAD();
        }
    }


    private void createProgressDialog(){

        mContext = this;
        // The theme wrapper styles the dialog. The back key can cancel it, but a touch outside
        // cannot.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext,android.R.style.Theme_Material_Light_DarkActionBar));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.show();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismisses any showing dialog so that it does not outlive the activity's window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        doCloseBanner();
        doCloseRewardVideoAd();
        BocaiApplication.getInstance().removeActivity(this);
    }


    private RelativeLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the screen width minus 40dp, and height is width divided by 6.4. A 1080px
        // screen at density 3 gives 1080 - 120 = 960 wide and 150 high.
        int width = screenSize.x - dp2Px(40);
        int height = Math.round(width / 6.4f);
        return new RelativeLayout.LayoutParams(width, height);
    }

    //  把 dp 转为 px
    private int dp2Px(float dpVal) {

        // Adding 0.5 before the int cast rounds to the nearest pixel; 40dp at density 2.75 is
        // 110.5, which becomes 111.
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density  + 0.5f);
    }

    protected UnifiedBannerView getBanner() {
        // The view is rebuilt when none exists, when the position id differs, or when a bidding
        // token is present; any old view is destroyed first, because a position id may back only
        // one banner view at a time.
        if (mBannerView == null || !"YOUR_BANNER_POS_ID".equals(mCurrentPosId) || !TextUtils.isEmpty(mS2SBiddingToken)) {   // PM 服务端竞价广告位强制重新初始化
            if (mBannerView != null) {
                mBannerView.destroy();
            }

            Logger.d("getBanner: BiddingToken " + mS2SBiddingToken);
            // 一个广告位ID在一个生命周期内只能使用一个UnifiedBannerView对象来加载广告，重复加载时需要先调用destroy()方法销毁对象。
            if (TextUtils.isEmpty(mS2SBiddingToken)) {
                mBannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
            }

            //  LoadAdParams可在bannerView.loadAD前任意时点设置，或者不设置
            mBannerView.setLoadAdParams(getLoadAdParams("banner"));
            // Recording the id lets later calls reuse the same view instead of rebuilding it.
            mCurrentPosId = "YOUR_BANNER_POS_ID";
            //  移动到广告容器里去展示
            mBannerContainer.removeAllViews();
            // Clearing the container first keeps exactly one banner in it, sized by
            // getUnifiedBannerLayoutParams.
            mBannerContainer.addView(mBannerView, getUnifiedBannerLayoutParams());
        }
        return mBannerView;
    }

    /**
     * Supplies the LoadAdParams set on both the banner and the reward video before they load.
     */
    LoadAdParams getLoadAdParams(String customKey) {
        LoadAdParams loadAdParams = new LoadAdParams();
        HashMap<String, String> map = new HashMap<>();
        map.put("custom_key", customKey);
        return loadAdParams;
    }


    @Override
    public void onNoAD(AdError adError) {
        Logger.d(String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        if (mBannerView != null) {
            mLoadSuccess = true;
        }
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADExposure() {

    }


    @Override
    public void onADClosed() {

    }

    private void doCloseBanner() {
        // The view is removed from the container before it is destroyed; clearing the field makes
        // the next getBanner call build a fresh view.
        mBannerContainer.removeAllViews();
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    private void doCloseRewardVideoAd() {
        // Only drops the reference; no SDK call is made on the ad object here.
        if (mRewardVideoAD != null) {
            mRewardVideoAD = null;
        }
    }

    protected RewardVideoAD getRewardVideoAD() {
        RewardVideoAD rewardVideoAD = null;
        Logger.d("getRewardVideoAD: BiddingToken " + mS2SBiddingToken);
        // The reuse rule matches getBanner. A new ad carries server-side verification options
        // holding the user id and custom data.
        if (mRewardVideoAD == null || !"YOUR_REWARD_VIDEO_POS_ID".equals(mCurrentRewardPosId) || !TextUtils.isEmpty(mS2SBiddingToken)) {   //  PM 服务端竞价广告位强制重新初始化
            rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this, false);
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData("Android")
                    .setUserId(SPUtil.getUserId(mContext))
                    .build());

            //  loadAdParams 可接受空值 ，可在loadData前的任意时点设置
            rewardVideoAD.setLoadAdParams(getLoadAdParams("reward_video"));
            mCurrentRewardPosId = "YOUR_REWARD_VIDEO_POS_ID";
        } else {
            // The existing ad is returned unchanged when none of the rebuild conditions hold.
            rewardVideoAD = mRewardVideoAD;
        }

        return rewardVideoAD;
    }


    @Override
    public void onADLoad() {
        // The SDK's expire timestamp is on the elapsedRealtime clock, so the code adds the gap
        // between wall time and elapsedRealtime to log it as a calendar date.
        Logger.d("load ad success ! expireTime = " + new Date(System.currentTimeMillis() + mRewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
        //  按激励广告类型输出 eCPM 信息
        if (mRewardVideoAD.getRewardAdType() == 0) {
            Logger.d("eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ," +
                    "video duration = " + mRewardVideoAD.getVideoDuration() +", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
        } else if (mRewardVideoAD.getRewardAdType() == 1) {
            Logger.d("eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() +
                    ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
        }

        // Bidding results are reported as soon as the ad has loaded, before it is cached or shown.
        reportBiddingResult(mRewardVideoAD); //  回传竞价结果
    }

    @Override
    public void onVideoCached() {
        // The video plays as soon as it is cached, with no further tap needed.
        mRewardVideoAD.showAD();    //  视频缓存完成自动播放
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {

        // Refetching after the video closes updates the remaining watch count and the balance.
        requestData();  //  关闭视频后刷新界面
    }

    @Override
    public void onError(AdError adError) {
        Logger.i("onError, adError=" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
        ToastUtil.showMessage(mContext, "加载视频失败，请稍后再试");
    }

    private void reportBiddingResult(RewardVideoAD rewardVideoAD) {
        // Reports win or loss for the ad; a bid eCPM of 300 is also set when AdsUtil says one is
        // needed.
        AdsUtil.reportBiddingWinLoss(rewardVideoAD);
        if (AdsUtil.isNeedSetBidECPM()) {
            rewardVideoAD.setBidECPM(300);
        }

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADShow() {

    }
}
