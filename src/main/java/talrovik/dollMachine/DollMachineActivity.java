/*
 * Claw-machine room screen: it sets up the window, observes the view model's room LiveData and
 * hosts a DollMachineFragment that reports claw sounds and recharge taps back here. Join, refresh
 * and machine-obtain answers with result code -10 all go through updateData, which copies the
 * user's cost into gameItem and refreshes the room list and the current player. A refresh with
 * is_game "-2" or is_outline "-99" closes the room. When told the app went to the background, it
 * starts a GrayService outside MIUI, and stops it on return to the foreground and on destroy.
 */
package talrovik.dollMachine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import talrovik.Utilities.Logger;
import talrovik.Utilities.Utils;
import talrovik.bean.GameItem;
import talrovik.dollMachine.fragment.DollMachineFragment;
import talrovik.game.DollGameActivity;
import talrovik.game.DollGameDelegate;
import talrovik.game.bean.GameStartReturn;
import talrovik.interfaces.OnOperationMusicListener;
import talrovik.interfaces.OnRechargeClickListener;
import talrovik.pushingCoins.GrayService;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.application.ForegroundCallbacks;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.StatusBarUtil;

/**
 * 娃娃机房间
 */
public class DollMachineActivity extends DollGameActivity<DollGameDelegate> implements OnOperationMusicListener,
        OnRechargeClickListener, ForegroundCallbacks.Listener {

    private static final String TAG = DollMachineActivity.class.getSimpleName();

    /**
     * 娃娃机
     */
    public static void newInstance(Context context, GameItem gameItem) {
        Intent intent = new Intent(context, DollMachineActivity.class);
        // The GameItem travels as the GAME_ITEM_DATA extra, so it must be Parcelable or
        // Serializable for putExtra to accept it.
        intent.putExtra("GAME_ITEM_DATA", gameItem);
        context.startActivity(intent);
    }

    /**
     * Set only when the app goes to the background outside MIUI; while null, no GrayService has
     * been started here.
     */
    private Intent grayServiceIntent;

    /**
     * The fragment with the claw controls; it calls back into this activity as its music and
     * recharge listener.
     */
    private Fragment dollMachineFragment;

    @Override
    protected Class<DollGameDelegate> getDelegateClass() {
        return DollGameDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is dropped before super.onCreate restores it, because onCreate
        // always adds a fresh DollMachineFragment.
        if (savedInstanceState != null && clearFragmentsTag()) {
            //清掉Fragments的缓存
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // Registered with the application's activity list; onDestroy removes it again, so the two
        // calls stay paired.
        BocaiApplication.getInstance().addActivity(this);

        // 5.x或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the translucent flag is cleared and the window draws its own white
            // status bar.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        Window window = getWindow();
        if (window != null) {
            // With no window background, only the content views paint the screen.
            window.setBackgroundDrawable(null);
        }

        StatusBarUtil.StatusBarLightMode(this);
        // Without a game item nothing is observed and no fragment is added, leaving an empty room
        // screen.
        if (gameItem == null) return;
        //初始化公告栏LiveData变量
        viewModel.getAnouncementStr().observe(this,
                str -> viewDelegate.setAnnouncement(str));
        //初始化LiveData变量-加入房间、刷新房间、获取守娃机
        initResultLiveData();
        // Add Fragment
        dollMachineFragment = DollMachineFragment.newInstance(gameItem, this, this);
        addFragment(dollMachineFragment);
    }

    /**
     * 根据result更新页面数据-设置gameuser、房间
     */
    private void initResultLiveData() {
        Log.e(TAG, "initResultLiveData");

        //游戏进入 --更新页面操作人员信息
        viewModel.getIntoRoomLiveData().observe(this, mainRefreshState -> {
            // A null state is skipped; only result code -10 is acted on, and any other code is
            // ignored.
            if (mainRefreshState == null) {
                return;
            }
            switch (mainRefreshState.getResultCode()) {
                case -10: {
                    updateData(mainRefreshState);
                }
            }
        });

        //定时刷新 --更新页面操作人员信息
        viewModel.getRefreshRoomLiveData().observe(this, mainRefreshState -> {
            if (mainRefreshState == null) {
                return;
            }
            switch (mainRefreshState.getResultCode()) {
                case -10: {
                    // Example: is_game "0" with is_outline "-99" first updates the screen and then
                    // still finishes; is_game "-2" finishes without updating.
                    if (!TextUtils.equals(mainRefreshState.getIs_game(), "-2")) {
                        updateData(mainRefreshState);
                    } else {
                        finish();
                    }
                    if ("-99".equals(mainRefreshState.getIs_outline())) {
                        finish();
                    }
                }
            }
        });

        // 获取守娃机
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) {
                return;
            }
            switch (gameStartReturn.getResultCode()) {
                case -10: {
                    updateData(gameStartReturn);
                }
            }
        });

        // 下机、退出房间: the answers of OUT_GAME / OUT_ROOM are posted to these, so they are made here
        viewModel.getDownMachineLiveData();
        viewModel.getSignOutRoomLiveData();
    }

    private void updateData(GameStartReturn result) {
        Logger.d("updateData in Activity");
        // Keeps gameItem's cost in step with the latest answer, so later reads of gameItem see the
        // new value.
        gameItem.setUser_cost(result.getUserCost());

        //刷新游戏房间数据
        viewDelegate.setRoomPeopleAdapter(result.getRoomData());

        // Only is_gameUser "1" passes true; any other value, null included, passes false.
        viewDelegate.setGameUserData("1".equals(result.getIs_gameUser()), result.getGameUser());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same removal as in onCreate, done after super so the saved bundle carries no fragment
        // state to restore.
        if (outState != null && clearFragmentsTag()) {
            //清掉Fragments的缓存
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return viewDelegate.getSurfaceView();
    }

    private void addFragment(Fragment fragment) {
        // Put on the back stack, so a back press can pop it before the activity closes, and
        // committed with state loss allowed so a commit after state is saved does not throw.
        getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.game_content_fl, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Subclasses may return false to keep saved fragment state; here it is always true.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }

    @Override
    public void onOperationMusic(int type) {
        // The fragment sends 3 for every claw button; nothing plays while background music is off.
        if (getBgMusic()) {
            playDollMusic();
        }
    }

    @Override
    public void onRecharge() {
        // Recharge taps from the fragment load the recharge list through the base class.
        getRechargeList();
    }

    @Override
    public void onSetting() {
        // 娃娃机房间没有设置
    }

    @Override
    public void onBecameForeground() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    @Override
    public void onBecameBackground() {
        // Each trip to the background outside MIUI starts a fresh intent; the last one is what the
        // foreground and destroy handlers stop.
        if (!Utils.isMIUI()) {
            grayServiceIntent = new Intent(DollMachineActivity.this, GrayService.class);
            startService(grayServiceIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped here as well in case the screen closes while the service is still running.
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        BocaiApplication.getInstance().removeActivity(this);
    }

}
