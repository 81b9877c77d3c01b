/*
 * Hosts the coin-pushing game screen. onCreate styles the window, sets the title from gameItem,
 * subscribes to the view model's announcement and room LiveData, and adds a PushCoinsFragment that
 * calls back into this activity through its button, music and balance listener methods. The three
 * room observers feed updateData, which copies the user cost into gameItem and pushes room and
 * player data to viewDelegate. isAutoPush and mProgress are shared between the settings dialog and
 * the fragment: a confirmed dialog writes them and forwards them to the fragment.
 * onBecameBackground starts a service, and onBecameForeground or onDestroy stops it.
 */
package talrovik.pushingCoins;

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
import talrovik.game.GameActivity;
import talrovik.game.GameDelegate;
import talrovik.game.bean.GameStartReturn;
import talrovik.interfaces.OnBtnClickListener;
import talrovik.interfaces.OnOperationMusicListener;
import talrovik.interfaces.OnRefreshUserBalanceListener;
import talrovik.pushingCoins.fragment.PushCoinsFragment;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.StatusBarUtil;
import talrovik.tuibiji.view.PushCoinSettingDialog;

public class PushingCoinsActivity extends GameActivity<GameDelegate> implements OnBtnClickListener,
        OnOperationMusicListener, OnRefreshUserBalanceListener {

    private static final String TAG = PushingCoinsActivity.class.getSimpleName();

    /**
     * 推币
     */
    public static void newInstance(Context context, GameItem gameItem) {
        // The game item travels as an extra under the key GAME_ITEM_DATA, so the receiving screen
        // must read it back with that same key.
        Intent intent = new Intent(context, PushingCoinsActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItem);
        context.startActivity(intent);
    }

    /**
     * Values passed to onOperationMusic: 10 plays the get-coin sound, and any other value, 11
     * included, plays the coin button sound.
     */
    public static final int COIN_MUSIC_STATE = 11;
    public static final int GET_COIN_MUSIC_STATE = 10;

    private Intent grayServiceIntent;

    private Fragment pushCoinsFragment;
    private PushCoinSettingDialog pushCoinSettingDialog;

    @Override
    protected Class<GameDelegate> getDelegateClass() {
        return GameDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state before super.onCreate keeps the FragmentManager from
        // restoring an old PushCoinsFragment. Without this, a restored copy would sit alongside
        // the fresh one added at the end of this method. clearFragmentsTag lets a subclass turn
        // this off.
        if (savedInstanceState != null && clearFragmentsTag()) {
            //清掉Fragments的缓存
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        BocaiApplication.getInstance().addActivity(this);

        // 5.x或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the guard. The translucent flag
            // must be cleared and the system-bar-background flag set, or the color has no effect.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        Window window = getWindow();
        if (window != null) {
            // A null window background removes a layer that would otherwise be drawn under the
            // content.
            window.setBackgroundDrawable(null);
        }

        StatusBarUtil.StatusBarLightMode(this);
        // With no gameItem, no title, observers or fragment are set up and the screen stays empty.
        if (gameItem == null) return;
        viewDelegate.setGameTitle(gameItem.getMachine_number());
        //初始化公告栏LiveData变量
        viewModel.getAnouncementStr().observe(this,
                str -> viewDelegate.setAnnouncement(str));
        //初始化LiveData变量-加入房间、刷新房间、获取守娃机
        initResultLiveData();
        // Add Fragment
        if (gameItem != null) {
            pushCoinsFragment = PushCoinsFragment.newInstance(gameItem, this, this, this);
            addFragment(pushCoinsFragment);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 根据result更新页面数据-设置gameuser、房间
     */
    private void initResultLiveData() {
        Log.e(TAG, "initResultLiveData");

        //游戏进入 --更新页面操作人员信息
        viewModel.getIntoRoomLiveData().observe(this, mainRefreshState -> {
            if (mainRefreshState == null) {
                return;
            }
            Log.e(TAG, "into state=" + mainRefreshState.getIs_gameUser() + "  ==" + mainRefreshState.getGameUser());
            // Only result code -10 updates the page; any other code is ignored.
            switch (mainRefreshState.getResultCode()) {
                case -10: {
                    updateData(mainRefreshState);
                }
            }
        });

        //游戏下机刷新 --更新页面操作人员信息
        viewModel.getRefreshRoomLiveData().observe(this, mainRefreshState -> {
            if (mainRefreshState == null) {
                return;
            }
            Log.e(TAG, "Refresh state=" + mainRefreshState.getIs_gameUser() + "  ==" + mainRefreshState.getGameUser() +
                    "   toString: " + mainRefreshState.toString());
            switch (mainRefreshState.getResultCode()) {
                case -10: {
                    // An is_game value of "-2" closes the activity instead of updating.
                    // Separately, an is_outline value of "-99" stops the fragment's auto-push
                    // runnable before finishGameActivity, so pushing does not keep firing after
                    // the game ends.
                    if (!TextUtils.equals(mainRefreshState.getIs_game(), "-2")) {
                        updateData(mainRefreshState);
                    } else {
                        finish();
                    }
                    if ("-99".equals(mainRefreshState.getIs_outline())) {
                        if (pushCoinsFragment != null && pushCoinsFragment instanceof PushCoinsFragment) {
                            ((PushCoinsFragment) pushCoinsFragment).removerAutoRunnable();
                        }
                        finishGameActivity();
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

    }

    private void updateData(GameStartReturn result) {
        Logger.d("updateData in Activity");
        // Keeps the stored gameItem's cost in step with the latest result, so later reads of
        // gameItem see the updated value.
        gameItem.setUser_cost(result.getUserCost());

        //刷新游戏房间数据
        viewDelegate.setRoomPeopleAdapter(result.getRoomData());

        // Only the exact string "1" marks the current user as the player; null or any other value
        // counts as false.
        viewDelegate.setGameUserData("1".equals(result.getIs_gameUser()), result.getGameUser());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors onCreate: fragment state is removed after super has written it, so the saved
        // bundle never carries it.
        if (outState != null && clearFragmentsTag()) {
            //清掉Fragments的缓存
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.base_title_ibt_back).setOnClickListener(view -> onBackListener());
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return viewDelegate.getSurfaceView();
    }

    @Override
    public void onRechargeDialogDismiss() {
        dismissAddMoneyDialog();
    }

    private void addFragment(Fragment fragment) {
        // The transaction goes on the back stack under an empty name. commitAllowingStateLoss lets
        // it commit even after state has been saved, at the cost of losing the transaction if the
        // activity is then recreated.
        getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.game_content_fl, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returning true makes both onCreate and onSaveInstanceState strip fragment state; an override
     * returning false keeps it.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }


    @Override
    public void onOperationMusic(int type) {
        // Sounds play only while getBgMusic returns true.
        if (getBgMusic()) {
            if (GET_COIN_MUSIC_STATE == type) {
                playGetCoinMusic();
            } else {
                playCoinBtn();
            }
        }

    }

    @Override
    public void onRecharge() {
        getRechargeList();
    }

    @Override
    public void onSetting() {
        onShowSettingDialog();
    }

    /**
     * 点击摇杆 设置相关  回调
     */
    @Override
    public void onSettingDialogDismiss() {
        hideSettingDialog();
    }

    /**
     * 弹出设置Dialog
     */
    public void onShowSettingDialog() {
        // A new dialog is built on each call, replacing the reference that hideSettingDialog
        // dismisses.
        pushCoinSettingDialog = new PushCoinSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);//0   推币机房间的摇杆  设置Dialog
        bundle.putBoolean("isAuto", isAutoPush);//设置自动推币
        // The dialog's progress is zero-based and mProgress is one-based. For example, an
        // mProgress of 3 is passed as 2, and a confirmed progress of 2 is stored back as 3.
        bundle.putInt("progress", mProgress - 1);
        pushCoinSettingDialog.setArguments(bundle);
        pushCoinSettingDialog.setOnClearingClickListener(new PushCoinSettingDialog.OnClearingClickListener() {
            @Override
            public void clickConfirm(boolean isAuto, int progress) {
                // 自动推币的 回调
                isAutoPush = isAuto;
                mProgress = progress + 1;
                // The new settings reach the fragment only when it is a PushCoinsFragment; the
                // activity fields are updated either way.
                if (pushCoinsFragment != null && pushCoinsFragment instanceof PushCoinsFragment) {
                    ((PushCoinsFragment) pushCoinsFragment).setAutoPush(isAutoPush, mProgress);
                }

            }

            @Override
            public void clickCancel() {
                pushCoinSettingDialog.dismiss();
            }
        });
        pushCoinSettingDialog.show(getSupportFragmentManager(), pushCoinSettingDialog.toString());

    }

    /**
     * 隐藏 摇杆-设置 Dialog
     */
    public void hideSettingDialog() {
        if (pushCoinSettingDialog != null) {
            pushCoinSettingDialog.dismiss();
        }
    }

    @Override
    public void onBecameForeground() {
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
    }

    @Override
    public void onBecameBackground() {
        // GrayService is started only when the device is not MIUI. On MIUI grayServiceIntent stays null,
        // so the stop calls in onBecameForeground and onDestroy do nothing.
        if (!Utils.isMIUI()) {
            grayServiceIntent = new Intent(PushingCoinsActivity.this, GrayService.class);
            startService(grayServiceIntent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, this lets the analytics SDK time the activity's visible session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Balance refresh requests from the fragment are accepted here but change nothing.
     */
    @Override
    public void onRefreshUserBalance(boolean isRefresh) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers a destroy that happens while the service started in onBecameBackground is
        // still running.
        if (grayServiceIntent != null) {
            stopService(grayServiceIntent);
        }
        // Undoes the addActivity registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }

}
