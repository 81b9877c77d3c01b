/*
 * Carries calls from a hosted web page into native screens of the app. Each public method receives
 * the page's webview and a JSON array of arguments. Most of them store the webview on the
 * application singleton so native code can reach the page later, then read a game item from
 * element 1 and open a game screen. openActivityCheck maps a screen key from that item to an
 * activity, to a recharge or event-detail helper, or to a share popup held in the view and pop
 * fields. The chat and quit methods pass data to, or close screens through, state held on the
 * application singleton.
 */
package talrovik.tuibiji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.GsonUtils;
import talrovik.bean.GameItem;
import talrovik.bean.UserInfoH5;
import talrovik.dollMachine.DollMachineActivity;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.pushingCoins.PushingCoinsActivity;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.AboutUsActivity;
import talrovik.ui.activity.BillActivity;
import talrovik.ui.activity.CommentPushActivity;
import talrovik.ui.activity.ContactUsActivity;
import talrovik.ui.activity.FeedBackActivity;
import talrovik.ui.activity.MemberGradeLevelActivity;
import talrovik.ui.activity.OfficialEventActivity;
import talrovik.ui.activity.RankingListActivity;
import talrovik.ui.activity.RechargeRecordActivity;
import talrovik.ui.activity.RoomRecordActivity;

import org.json.JSONArray;

public class HGDQPlugin extends StandardFeature {
    final String Tag = "HGDQPlugin";
    View view;
    PopupWindow pop;

    /**
     * Element 1 of params holds the game item JSON, and optString yields an empty string when that
     * element is absent.
     */
    public void openMachineWaWaNative(IWebview iWebview, JSONArray params) {
        BocaiApplication.getInstance().settIwebview(iWebview);
        Log.e("ContentValues", "openMachineWaWaNative data=" + params.toString());
        GameItem item = GsonUtils.fromJson(params.optString(1), GameItem.class);
        DollMachineActivity.newInstance(iWebview.getActivity(), item);
    }

    public void openMachineTuiBiJiNative(IWebview iWebview, JSONArray params) {
        BocaiApplication.getInstance().settIwebview(iWebview);
        Log.e("ContentValues", "openMachineTuiBiJiNative data=" + params.toString());
        GameItem item = GsonUtils.fromJson(params.optString(1), GameItem.class);
        // The routing key is read from the same item, so item must be non-null by this point.
        saveUserinfoFromH5(iWebview.getActivity(), item);//保存用户信息
        openActivityCheck(iWebview.getActivity(), item.getToActivityName(), item);
    }

    /**
     * Compares toActivityName against fixed keys in order, and the first match wins; a null or
     * unknown key does nothing. An empty key with a non-null item opens the pushing-coins game, so
     * "" means play rather than no target. For example, the key "rankingListActivity" fails the
     * first two tests and starts RankingListActivity.
     */
    public void openActivityCheck(Activity activity, String toActivityName, GameItem item) {
        if (item != null && "".equals(toActivityName)) {
            PushingCoinsActivity.newInstance(activity, item);
        } else if (toActivityName != null &&  toActivityName.equals("memberGradeLevelActivity")) {//等级说明
            startActivity(activity, MemberGradeLevelActivity.class);
        } else if (toActivityName != null &&  toActivityName.equals("rankingListActivity")) {//排行榜
            startActivity(activity, RankingListActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("aboutUsActivity")) {//关于我们
            startActivity(activity, AboutUsActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("feedBackActivity")) {//意见反馈
            startActivity(activity, FeedBackActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("contactUsActivity")) {//设置-联系客服
            startActivity(activity, ContactUsActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("rechargeActivity")) {//充值
            // Recharge goes through a helper instead of a direct activity start, and the false
            // flag is passed as it stands.
            ActivityHelper.toFunctionActivity(activity,false);
        }  else if (toActivityName != null &&  toActivityName.equals("personalBillActivity")) {//个人账单
            startActivity(activity, BillActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("roomRecordActivity")) {//房间记录
            startActivity(activity, RoomRecordActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("commentPushActivity")) {//开奖推送
            startActivity(activity, CommentPushActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("officialEventActivity")) {//官方活动
            startActivity(activity, OfficialEventActivity.class);
        }  else if (toActivityName != null &&  toActivityName.equals("rechargeRecordActivity")) {//充值记录
            startActivity(activity, RechargeRecordActivity.class);
        } else if(toActivityName != null &&  toActivityName.equals("sharePopup")) {//分享弹出
            // A new popup is built on every share request, so the toggle that follows finds it not
            // showing and displays it.
            initPop(activity);
            changePopupWindowState();
        } else if(toActivityName != null &&  toActivityName.equals("eventDetailActivity")) {//活动详情
            // This branch reads the event id from item, so it needs a non-null item.
            ActivityHelper.toEventDetailActivity(activity,item.getEventId());
        }
    }
    private void saveUserinfoFromH5(Activity activity, GameItem item) {
        if(item==null) return;
        UserInfoH5 userinfo = new UserInfoH5();
        userinfo.setCode(item.getUser_code());
        userinfo.setCoinBalance(item.getMoneyHave());
        userinfo.setId(item.getUser_id());
        userinfo.setImg(item.getUser_img());
        userinfo.setNickName(item.getUser_nickname());
        userinfo.setUserButtonMusic(item.getUser_button_music());
        userinfo.setUserGameMusic(item.getUser_game_music());
    }

    /**
     * Unlike the other game openers, this passes the raw JSON string from element 1 to the screen
     * unparsed, as the "json_data" extra.
     */
    public void openMachineWanShengYeNative(IWebview iWebview, JSONArray params) {
        BocaiApplication.getInstance().settIwebview(iWebview);
        Log.e(Tag, "openMachineWanShengYeNative data=" + params.toString());
        Activity activity = iWebview.getActivity();
        Intent intent = new Intent(activity, OpenFireGameActivity.class);
        intent.putExtra("json_data", params.optString(1));
        activity.startActivity(intent);
    }

    public void quitRoomNative(IWebview iWebview, JSONArray params) {
        Log.e("ContentValues", "quitRoomNative:网络变动掉线退出" + params.toString());
        // Acts only when the application holds a fire-game fragment; finishing that fragment's
        // hosting activity closes the room screen.
        if (BocaiApplication.getInstance().openFireGameFragment != null) {
            BocaiApplication.getInstance().openFireGameFragment.getActivity().finish();
        }
    }

    public void addCahtMsgNative(IWebview iWebview, JSONArray params) {
        Log.e("ContentValues", "addCahtMsgNative: 添加聊天信息" + params.toString());
        // The chat payload is element 0, and it is stored together with the webview on the
        // application singleton.
        String data = params.optString(0);
        BocaiApplication.getInstance().setIwebview(iWebview, data);
    }

    public void addHoodleCahtMsgNative(IWebview iWebview, JSONArray params) {
        Log.e("ContentValues", "addCahtMsgNative: 添加聊天信息" + params.toString());
        // Handled the same way as addCahtMsgNative: element 0 and the webview go to the same
        // application setter.
        String data = params.optString(0);
        BocaiApplication.getInstance().setIwebview(iWebview, data);
    }

    @Override public void onStart(Context context, Bundle savedInstanceState, String[] runningActivities) {

    }

    /**
     * Starts an explicit intent with no extras; the simple routes in openActivityCheck all share
     * it.
     */
    private void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }


    private void initPop(Activity activity) {
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // popup supplies full width and content height instead.
        view = LayoutInflater.from(activity).inflate(R.layout.popup_window_share, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A background drawable is set so that the focusable popup can be dismissed by a touch
        // outside it or by the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 改变Popupwindow状态
     */
    private void changePopupWindowState() {
        //显示或隐藏Popupwindow
        if (pop.isShowing()) {
            // A popup that is already showing is hidden. Otherwise it is shown at the bottom with
            // no offset.
            pop.dismiss();
        } else {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * alpha is the window alpha, from 0 (transparent) to 1 (opaque). FLAG_DIM_BEHIND dims whatever
     * lies behind the window.
     */
    private void bgAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
