/*
 * Runs a discovery screen that shows the user's VIP level and progress, and opens attendance,
 * events, recharge, level details, customer service or a bottom share popup. onCreateView inflates
 * the layout and records this fragment as the current one, and onViewCreated then binds views and
 * builds the popup. Level data comes from Constant.LoginInfo.userInfo and its embedded JSON, and
 * is only redrawn when the fragment becomes visible. onResume, onPause and onHiddenChanged share
 * one flag, so that each MobclickAgent page start is paired with a single page end.
 */
package talrovik.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.BitMapHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.OpenShareUtil;
import talrovik.Utilities.ViewStyle;
import talrovik.base.Constant;
import talrovik.bean.NextUserInfoLevel;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class FragmentDiscovery extends Fragment implements View.OnClickListener{
    /**
     * The level card (rlLevel) and the max-level card (rlMaxLevel) are alternatives, and initData
     * makes exactly one of them visible.
     */
    private RelativeLayout rlAttend,rlService,rlShare,rlEvent,rlRecharge,rlLevel,rlMaxLevel;
    private TextView tvLevel,tvLeftLevel,tvRightLevel,tvMaxLevel, tvCurrentLevelNum, tvCurrentLevelNumTip,tvMaxLevelNum, tvLevelContent;
    private ProgressBar progressBar;
    /**
     * Holds the inflated fragment layout until initPop replaces it with the popup's root, which
     * changePopupWindowState then uses as the anchor for showAtLocation.
     */
    private View view;
    /**
     * Used as the page name passed to MobclickAgent.onPageStart and onPageEnd.
     */
    private String TAG= "FragmentDiscovery";
    private Boolean isMobclickAgentStart=false;// 为了在友盟统计时,避免多嵌套调用时重复调用
    private Context  mContext;
    private LinearLayout llWechat,llComment;
    private PopupWindow pop;
    private ImageView ivClose;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       mContext=getContext();
       // Recording the name here is what lets onResume recognise this fragment as the one on
       // screen.
       BocaiApplication.getInstance().setCurrentFragmentName(this.getClass().getSimpleName());
       view=inflater.inflate(R.layout.fragment_discovery,container,false);
        return view;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Chooses between the two level cards, and leaves the views as they are when no user is logged
     * in.
     */
    private void initData() {
        if (Constant.LoginInfo.userInfo == null) {
            return;
        }
        // A user whose level number equals the maximum gets the max-level card, and every other
        // user gets the progress card.
        if (Constant.LoginInfo.userInfo.getLevel_num() == Constant.LoginInfo.userInfo.getMax_level_num()) {
            maxLevelUi();
            rlLevel.setVisibility(View.GONE);
            rlMaxLevel.setVisibility(View.VISIBLE);
        } else {
            nonMaxLevelUi();
            rlLevel.setVisibility(View.VISIBLE);
            rlMaxLevel.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the progress card from the current level and the next-level JSON. If that JSON parses
     * to null, the content line is hidden and only the two level badges are drawn.
     */
    private void nonMaxLevelUi() {
        tvLevel.setText("VIP" + Constant.LoginInfo.userInfo.getLevel_num());
        Gson gson=new Gson();
        NextUserInfoLevel nextUserInfoLevel=gson.fromJson(Constant.LoginInfo.userInfo.getNextUserInfoLevel(),NextUserInfoLevel.class);
        if(nextUserInfoLevel!=null)
            tvLevelContent.setText("充值"+nextUserInfoLevel.getNextLevelProportion()+"可升级到VIP"+(Constant.LoginInfo.userInfo.getLevel_num() + 1));
        else
            tvLevelContent.setVisibility(View.GONE);
        String left = "V" + Constant.LoginInfo.userInfo.getLevel_num();
        String right = "V" + (Constant.LoginInfo.userInfo.getLevel_num() + 1);
        SpannableStringBuilder style1 = new SpannableStringBuilder(left);
        // AbsoluteSizeSpan(40) enlarges only index 0, the "V", to 40 px. For "V3", the 3 keeps the
        // TextView's own size.
        style1.setSpan(new AbsoluteSizeSpan(40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLeftLevel.setText(style1);
        SpannableStringBuilder style2 = new SpannableStringBuilder(right);
        style2.setSpan(new AbsoluteSizeSpan(40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRightLevel.setText(style2);
        // Without next-level data there is no target, so the tip, amount and progress bar keep
        // their previous values.
        if(nextUserInfoLevel==null){return;}
        tvCurrentLevelNumTip.setText("充值" + nextUserInfoLevel.getMoneyHave() + "/" + nextUserInfoLevel.getNextLevelCondition());
        // Shows the amount gained since reaching the current level, not the total.
        tvCurrentLevelNum.setText(""+(nextUserInfoLevel.getMoneyHave()-Constant.LoginInfo.userInfo.getCurrentLevelCondition()));
        // Percentage of the way through the current level's range, in integer arithmetic. For
        // example, condition 100, moneyHave 150 and next condition "300" give
        // (150-100)*100/(300-100) = 25.
        int result=(nextUserInfoLevel.getMoneyHave()-Constant.LoginInfo.userInfo.getCurrentLevelCondition())*100/(Integer.parseInt(nextUserInfoLevel.getNextLevelCondition())-Constant.LoginInfo.userInfo.getCurrentLevelCondition());
        progressBar.setProgress(result);
    }

    /**
     * The label always shows the level. The "V值" line is written only when the next-level JSON
     * parses to a non-null object.
     */
    private void maxLevelUi() {
        Gson gson=new Gson();
        NextUserInfoLevel nextUserInfoLevel=gson.fromJson(Constant.LoginInfo.userInfo.getNextUserInfoLevel(),NextUserInfoLevel.class);
        tvMaxLevel.setText("VIP" + Constant.LoginInfo.userInfo.getLevel_num());
        if(nextUserInfoLevel==null){return;}
        tvMaxLevelNum.setText("V值："+nextUserInfoLevel.getMoneyHave());
    }

    /**
     * Finds the card views, builds the popup and attaches this fragment as the click listener of
     * every tappable view.
     */
    private void initView(View root) {
        rlAttend=root.findViewById(R.id.rl_attend);
        rlMaxLevel=root.findViewById(R.id.rl_max_level);
        tvMaxLevel=root.findViewById(R.id.tv_max_level);
        tvMaxLevelNum=root.findViewById(R.id.tv_max_level_num);
        rlService=root.findViewById(R.id.rl_service);
        rlShare=root.findViewById(R.id.rl_share);
        rlEvent=root.findViewById(R.id.rl_event);
        rlRecharge=root.findViewById(R.id.rl_recharge);
        rlLevel=root.findViewById(R.id.rl_level);
        tvLevelContent = (TextView) root.findViewById(R.id.tv_level_content);
        tvLevel = (TextView) root.findViewById(R.id.tv_level);
        tvLeftLevel = (TextView) root.findViewById(R.id.tv_left_level);
        tvRightLevel = (TextView) root.findViewById(R.id.tv_right_level);

        tvCurrentLevelNum = (TextView) root.findViewById(R.id.tv_current_level_num);
        tvCurrentLevelNumTip = (TextView) root.findViewById(R.id.tv_current_level_num_tip);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        // Must run before the listeners below, because llWechat, llComment and ivClose are only
        // assigned inside initPop. The cast requires the host context to be an Activity.
        initPop((Activity) mContext);

        tvLeftLevel.setBackground(ViewStyle.setBackgroundFourRadius(this.getResources().getColor(R.color.white), 20));
        tvRightLevel.setBackground(ViewStyle.setBackgroundFourRadius(this.getResources().getColor(R.color.discovery_vip_deep), 20));
        // Top-left to bottom-right gradient with a corner radius of 30 for the max-level card.
        rlMaxLevel.setBackground(ViewStyle.setBackgroundGradualChange(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FDFAD6"), Color.parseColor("#FDFAD6"), Color.parseColor("#F5D998"), Color.parseColor("#FBF0CC"),}, 30));
        rlAttend.setOnClickListener(this);
        rlService.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlEvent.setOnClickListener(this);
        rlRecharge.setOnClickListener(this);
        rlLevel.setOnClickListener(this);
        rlMaxLevel.setOnClickListener(this);

        llWechat.setOnClickListener(this);
        llComment.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }


    /**
     * Called by the framework and also by onResume and onPause. The flag keeps repeated calls from
     * sending a second page start or page end. Level data is reloaded only on the transition to
     * shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            if(isMobclickAgentStart){
                MobclickAgent.onPageEnd(TAG);
                isMobclickAgentStart=false;
            }
        }else{
            // Re-marks this fragment as current when it is shown again, so the next onResume check
            // matches.
            BocaiApplication.getInstance().setCurrentFragmentName(this.getClass().getSimpleName());
            if(!isMobclickAgentStart){
                MobclickAgent.onPageStart(TAG);
                isMobclickAgentStart=true;
                initData();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();// 保证系统的方法得到调用，否则会导致Fragment的生命周期不完整
        // Only the fragment recorded as current starts tracking on resume, so hidden fragments in
        // the same activity stay quiet.
        if(this.getClass().getSimpleName().equals(BocaiApplication.getInstance().getCurrentFragmentName())){
            onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends tracking on every pause. The flag makes this a no-op if the page was never started.
        onHiddenChanged(true);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil reports as too fast are dropped entirely.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_attend:
                ActivityHelper.toAttendActivity(mContext);
                break;
            case R.id.rl_service:
                // Customer service opens the URL from string resources in whatever app handles
                // ACTION_VIEW.
                Uri uri = Uri.parse(getString(R.string.customer_service_url));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.rl_share:
                // The share card toggles the bottom popup.
                changePopupWindowState();
                break;
            case R.id.rl_event:
                ActivityHelper.toOfficialEventActivity(mContext);
                break;
            case R.id.rl_recharge:
                ActivityHelper.toRechargeActivity(mContext);
                break;
            // Both level cards lead to the same level-detail screen.
            case R.id.rl_level:
            case R.id.rl_max_level:
                ActivityHelper.toMemberGradeLevelActivity(mContext);
                break;
            case R.id.ll_wechat:
                // Each share option sends its share and then toggles the popup, which closes it
                // because it is showing.
                shareToWxFriend();
                changePopupWindowState();
                break;
            case R.id.ll_comment:
                shareToWxComment();
                changePopupWindowState();
                break;

            case R.id.iv_close:
                changePopupWindowState();
                break;
        }
    }


    /**
     * Shares to a WeChat friend with a title, a description, a link and the app icon as a
     * thumbnail bitmap.
     */
    private void shareToWxFriend() {

        Bitmap bitmap= BitMapHelper.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.icon));
        OpenShareUtil.shareToWXFriend(mContext,"袋鼠娃娃","真实在线电玩街机游戏","https://www.app.example/",bitmap);

    }
    private void shareToWxComment() {

        Bitmap bitmap= BitMapHelper.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.icon));
        // 朋友圈：标题，跳转链接，缩略图
        OpenShareUtil.shareToWXComment(mContext,"真实在线电玩街机游戏","https://www.app.example/",bitmap);
    }


    /**
     * Builds the share popup once per view creation. It is full width, as tall as its content,
     * focusable, and uses the custom slide animation style.
     */
    private void initPop(Activity mActivy){

        view = LayoutInflater.from(mActivy).inflate(R.layout.popup_window_share, null);
        llWechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ivClose=(ImageView)view.findViewById(R.id.iv_close);
        llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // An empty background drawable is set so the focusable popup can be dismissed by touches
        // outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }
    /**
     * Toggles the popup. While hidden, it is shown at the bottom of the window of the anchor view
     * with no offset.
     */
    private void changePopupWindowState() {

        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void bgAlpha(float bgAlpha,Activity mCntext) {
        WindowManager.LayoutParams lp = mCntext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mCntext.getWindow().setAttributes(lp);
        mCntext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
