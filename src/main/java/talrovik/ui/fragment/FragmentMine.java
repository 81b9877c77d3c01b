/*
 * Shows the signed-in user's profile page: nickname, ID, balance, avatar, level badge and a tip
 * marker, all read from the shared Constant.LoginInfo.userInfo, plus a set of rows that each open
 * another screen. onViewCreated binds the views in initView, then draws whatever record is already
 * cached. Whenever the page becomes visible (a true user-visible hint, being un-hidden, or
 * resuming while it is the application's current fragment), getUserInfo fetches a fresh record,
 * stores it globally and through SPUtil, and redraws through checkUserStatus. onHiddenChanged is
 * also the single place that pairs MobclickAgent page start and end calls, and onResume and
 * onPause both route through it.
 */
package talrovik.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.Logger;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.StringUtils;
import talrovik.base.Constant;
import talrovik.bean.ZJLoginInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/*
* 我的界面
*
* */
public class FragmentMine extends Fragment {
    private String TAG = "FragmentMine";
    private Context mContext;
    private View view;
    private LinearLayout llRoom;
    private LinearLayout llAddress;
    private LinearLayout llRecharge;
    private LinearLayout llCharterCard;
    private LinearLayout llBill;
    private LinearLayout llFeedback;
    private RelativeLayout rlAbout;
    private RelativeLayout rlUser;
    private RelativeLayout rlMsg;
    private ImageView ivUser;
    private ImageView ivUserLevel;
    private ImageView ivSetting;
    private ImageView ivTip;
    private TextView tvUsername;
    private TextView tvUserid;
    private TextView tvBalance;
    /**
     * Records whether a MobclickAgent page start is still open, so onHiddenChanged sends at most
     * one onPageEnd per onPageStart even though hide, un-hide, onResume and onPause can each call
     * it repeatedly.
     */
    private Boolean isMobclickAgentStart = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for getUserInfo and the click handler; setUserVisibleHint also treats a non-null
        // value as the sign that onCreateView has already run.
        mContext = getContext();
        // Marks this fragment as the application's current one; onResume later compares that name
        // with this class's name to decide whether resuming counts as showing the page.
        BocaiApplication.getInstance().setCurrentFragmentName(getClass().getSimpleName());
        view = inflater.inflate(R.layout.fragment_mine, container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // First draw uses the record already held in memory, before any network refresh comes
        // back.
        checkUserStatus();
    }

    /**
     * 改变用户状态
     */
    private void checkUserStatus() {
        // With no cached record, the header keeps its layout defaults and nothing is fetched here.
        if (Constant.LoginInfo.userInfo == null) {
            Logger.e(TAG,"checkUserStatus(), Constant.LoginInfo.userInfo==null");
            return;
        }
        tvUsername.setText(Constant.LoginInfo.userInfo.getUser_nickname());
        tvUserid.setText("ID："+Constant.LoginInfo.userInfo.getUser_code());
        tvBalance.setText("余额："+Constant.LoginInfo.userInfo.getMoneyHave());
        String userImgUrl = Constant.LoginInfo.userInfo.getUser_img();
        // The avatar is loaded only for a string StringUtils accepts, and Glide crops it to a
        // circle; otherwise ivUser keeps its previous image.
        if(StringUtils.checkStringIsLegal(userImgUrl)){
            Glide.with( getContext() ).load(userImgUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivUser);
        }
        String userLevelImgUrl = Constant.LoginInfo.userInfo.getLevel_img();
        // The level badge is skipped when its URL is null or contains "upload"; other URLs that
        // StringUtils accepts go through ImageLoader with the application's shared display
        // options.
        if (userLevelImgUrl != null && !userLevelImgUrl.contains("upload")) {
            if(StringUtils.checkStringIsLegal(userLevelImgUrl)){
                ImageLoader.getInstance().displayImage( userLevelImgUrl, ivUserLevel,
                        BocaiApplication.getInstance().getImg());
            }
        }
        // Any value above zero shows the tip icon; zero or below hides it.
        if(Constant.LoginInfo.userInfo.getIsReadOption()>0){
            ivTip.setVisibility(View.VISIBLE);
        }else{
            ivTip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
        llRoom = (LinearLayout) view.findViewById(R.id.ll_room);
        llAddress = (LinearLayout) view.findViewById(R.id.ll_address);
        llRecharge = (LinearLayout) view.findViewById(R.id.ll_recharge);
        rlUser = (RelativeLayout) view.findViewById(R.id.rl_user);
        ivUserLevel = (ImageView) view.findViewById(R.id.iv_user_level);
        ivSetting = (ImageView) view.findViewById(R.id.iv_setting);
        llCharterCard = (LinearLayout) view.findViewById(R.id.ll_charter_card);
        llBill = (LinearLayout) view.findViewById(R.id.ll_bill);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvUserid = (TextView) view.findViewById(R.id.tv_userid);
        tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        ivTip =  view.findViewById(R.id.iv_tip);
        ivUser =  view.findViewById(R.id.iv_user);
        llFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
        rlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);

        // Each clickable row gets its own MineClick instance, but all of them run the same
        // dispatcher, which branches on the clicked view's id.
        view.findViewById(R.id.rl_order).setOnClickListener(new MineClick());
        view.findViewById(R.id.rl_bag).setOnClickListener(new MineClick());
        rlAbout.setOnClickListener(new MineClick());
        llRoom.setOnClickListener(new MineClick());
        llAddress.setOnClickListener(new MineClick());
        llRecharge.setOnClickListener(new MineClick());
        rlUser.setOnClickListener(new MineClick());
        ivSetting.setOnClickListener(new MineClick());
        llCharterCard.setOnClickListener(new MineClick());
        llBill.setOnClickListener(new MineClick());
        llFeedback.setOnClickListener(new MineClick());
        rlMsg.setOnClickListener(new MineClick());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "isVisibleToUser: "+isVisibleToUser );
        // The hint can arrive before onCreateView has set mContext. The null check keeps
        // getUserInfo from running then, because it needs a context to read the stored user id.
        if (isVisibleToUser && mContext != null) {
            getUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Ends the analytics page only if one was started, so a second hide (onPause also calls
        // this) sends nothing extra.
        if (hidden) {
            //不在最前端界面显示
            if (isMobclickAgentStart) {
                MobclickAgent.onPageEnd(TAG);
                isMobclickAgentStart = false;
            }
        } else {
            //重新显示到最前端中
            getUserInfo();
            BocaiApplication.getInstance().setCurrentFragmentName(getClass().getSimpleName());
            if (!isMobclickAgentStart) {
                MobclickAgent.onPageStart(TAG);
                isMobclickAgentStart = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming counts as showing this page only when the application's recorded current
        // fragment name matches this class. Otherwise resume neither refreshes nor starts page
        // tracking.
        if(getClass().getSimpleName().equals(BocaiApplication.getInstance().getCurrentFragmentName())){
            onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause is treated as hiding, which closes an open analytics page.
        onHiddenChanged(true);
    }

    /**
     * 获取用户
     */
    private void getUserInfo() {
        // The request carries only the user id read from SPUtil.
        HashMap<String, String> parma = new HashMap<>();
        parma.put( "user_id", SPUtil.getUserId( mContext ) );
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/getMyUserBalance.do", parma,
                ZJLoginInfo.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ZJLoginInfo zjLoginInfo = (ZJLoginInfo) o;
                        // A null response, or any code other than "success", leaves the cached
                        // user and the header untouched. Failures are ignored in the same way.
                        if (zjLoginInfo == null) return;
                        if ("success".equals(zjLoginInfo.getCode())) {
                            // Replaces the global user record, which checkUserStatus reads, and
                            // persists the same record as JSON through SPUtil.
                            Constant.LoginInfo.userInfo = zjLoginInfo;
                            SPUtil.saveZJLoginInfo( mContext, new Gson().toJson( zjLoginInfo ) );
                            // The response may come back after the fragment is detached, so the
                            // header is redrawn only while the fragment is added.
                            if (isAdded()) checkUserStatus();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                } );
    }

    /**
     * 点击事件
     */
    public class MineClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps that ClickUtil reports as too fast are dropped before any screen is opened.
            if(ClickUtil.isFastClick()){
                return;
            }
            // Each listed id opens one ActivityHelper screen. An id with no case falls through and
            // does nothing.
            switch (v.getId()) {
                case R.id.iv_setting:       //  设置
                    ActivityHelper.toSettingActivity(mContext);
                    break;
                case R.id.ll_recharge:      //  充值
                    ActivityHelper.toRechargeActivity(mContext);
                    break;
                case R.id.ll_address:       //  地址
                    ActivityHelper.toAddressActivity(mContext);
                    break;
                case R.id.ll_room:          //  房间
                    ActivityHelper.toRoomRecordActivity(mContext);
                    break;
                case R.id.rl_user:          //  用户
                    ActivityHelper.toUserInfoActivity(mContext);
                    break;
                case R.id.rl_order:         //  订单
                    ActivityHelper.toOrderActivity(mContext);
                    break;
                case R.id.rl_bag:           //  背包
                    ActivityHelper.toBagActivity(mContext);
                    break;
                case R.id.ll_charter_card:  //  特权卡
                    ActivityHelper.toCharterCardActivity(mContext);
                    break;
                case R.id.rl_about:         //  关于我们
                    ActivityHelper.toAboutUsActivity(mContext);
                    break;
                case R.id.ll_bill:          //  账单
                    ActivityHelper.toBillActivity(mContext);
                    break;
                case R.id.ll_feedback:      //  意见反馈
                    ActivityHelper.toFeedBackListActivity(mContext);
                    break;
                case R.id.rl_msg:           //  消息
                    ActivityHelper.toMineMessageActivity(mContext);
                    break;
            }
        }
    }
}
