/*
 * Base activity for the game screens: it plays a live video stream, room sounds and optional
 * background music, and keeps the user's place in the game room in step with the server. onCreate
 * reads the GameItem extra, builds the player object, SoundPool and GameViewModel, sends the
 * enter-room order and wires LiveData observers. When the enter-room result is missing or carries
 * another code, a one-second loop starts that posts timed-refresh orders and chat queries. The
 * latest refresh result is kept so onDestroy can send a leave-game order before the leave-room
 * order. Recharge, payment and the back-key confirm dialog are also handled here.
 */
package talrovik.game;

import okhttp3.Call;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.daniulive.smartplayer.SmartPlayerJniV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import talrovik.Utilities.Utils;
import talrovik.base.presenter.ActivityPresenter;
import talrovik.base.view.AppDelegate;
import talrovik.bean.AuthResult;
import talrovik.bean.GameItem;
import talrovik.bean.PayResult;
import talrovik.enums.GameRoomOrderType;
import talrovik.game.bean.GameStartReturn;
import talrovik.hande.EventHandeV2;
import talrovik.tuibiji.application.ForegroundCallbacks;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.musicc.download.util.Player;
import talrovik.tuibiji.util.ViewUtil;
import talrovik.tuibiji.view.AddMoneyDialog;
import talrovik.tuibiji.view.BackTuibiFragmentDialog;

/**
 * 所有贴图游戏的父类
 *
 * 会在onCreate，onResume，onDestroy 等回调方法里面添加游戏一些必须的实现；
 */
public abstract class GameActivity<T extends AppDelegate> extends ActivityPresenter<T>
        implements ForegroundCallbacks.Listener {
    /**
     * Intent extra key under which the Serializable GameItem is passed; onCreate reads it.
     */
    protected static final String BUNDLE_DATA = "GAME_ITEM_DATA";
    private   static final String TAG = "GameActivity";
    /**
     * Sound ids are the values SoundPool.load returned in initSoundPool; 0 means nothing was
     * loaded.
     */
    private SoundPool mSoundPool;
    private int btnmusic;
    private int coinMusic;
    private int beep;
    /**
     * Ratio of current to maximum music-stream volume, for example 7 / 15 ≈ 0.47; only
     * playDollMusic uses it.
     */
    private float volume;
    /**
     * Set true in onCreate and cleared by the first onResume, so the first resume does not close a
     * player handle.
     */
    private boolean isFirst = false;
    protected GameViewModel viewModel;
    protected GameItem gameItem;
    /**
     * Last result from the refresh LiveData; null until one arrives, and onDownMachine does
     * nothing while it is null.
     */
    private GameStartReturn gameStartReturn;
    static {
        // Loads the native library behind SmartPlayerJniV2 when the class is first used, before
        // any player call.
        System.loadLibrary("SmartPlayer");
    }

    public SmartPlayerJniV2 mSPlayer;
    /**
     * Native player handle from SmartPlayerOpen, passed to every SmartPlayer call; reset to 0
     * after each close.
     */
    public long handleLong=0;

    /**
     * Static, so it is shared by every GameActivity instance: each initSoundPool replaces it, and
     * each onDestroy stops and clears whatever instance it holds at that time.
     */
    public static Player mPlayer;
    /*
    * 是否是静音
    * */
    private boolean isMute = false;
    private boolean isLowLatency = true;
    private boolean isFastStartup = true;
    /**
     * Passed to SmartPlayerSetBuffer in initPlayer.
     */
    private int playBuffer=100;
    private int rotate_degrees=0;
    /**
     * Delay in milliseconds between timed refreshes; the first one also waits this long.
     */
    private int refreshTime=1000;
    /**
     * Created in onCreate and set to null in onDestroy; refreshRoom checks for null before
     * posting.
     */
    public Handler refreshHandler;
    private RefreshRunnable refreshRunnable;
    private PlayerRunnable runnable;
    private boolean isMusic=false;
    private boolean isBgMusic = false;
    private String livePath;
    public boolean isAutoPush = false;
    public int mProgress=1;
    /**
     * Maps the flag to the player's mute value: true gives 0 (sound on), false gives 1 (muted). It
     * applies at once if a player exists; initPlayer sets it again on each new handle.
     */
    public void setBgMusic(boolean isBgMusic){
        this.isBgMusic = isBgMusic;
        if (mSPlayer != null) {
            mSPlayer.SmartPlayerSetMute(handleLong,!this.isBgMusic ? 1:0);
        }
    }
    public boolean getBgMusic() {
        return isBgMusic;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        Utils.setStatusBar(this,false,true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gameItem = (GameItem) getIntent().getSerializableExtra(BUNDLE_DATA);
        refreshHandler = new Handler();
        mSPlayer = new SmartPlayerJniV2();
        // Sound is enabled only when user_is_music is exactly "1"; a null item, an empty value or
        // any other value mutes.
        if(gameItem!=null&&!TextUtils.isEmpty(gameItem.getUser_is_music())&&gameItem.getUser_is_music().equals("1")){
            setBgMusic(true);
        }else{
            setBgMusic(false);
         }

        // Must come before initRequestData, because it creates mPlayer, which the background-music
        // thread needs.
        initSoundPool();

        // The ViewModel has to exist before initRequestData observes its LiveData.
        viewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        // Built before initRequestData, since an enter-room result can call refreshRoom, which
        // posts this runnable.
        refreshRunnable = new RefreshRunnable(this);
        initRequestData();

        ForegroundCallbacks.get(this).addListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the previous handle is closed first, except when Utils.isMIUI() is
        // true; in that case onPause has already closed it.
        if(mSPlayer!=null&&!isFirst){
            if(!Utils.isMIUI()) {
                mSPlayer.SmartPlayerClose(handleLong);
                handleLong = 0;
            }
        }
        isFirst = false;
        if(gameItem!=null&&!TextUtils.isEmpty(gameItem.getMachine_live_url1())){
            // Each resume opens a new handle and starts the stream again, as long as the item has
            // a live URL.
            initPlayer();
            playLive(gameItem.getMachine_live_url1());
        }
        // Added again here because onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /* 初始界面的资源加载 */
    public void initRequestData(){
        Log.e("GameActivity","initResultLiveData1");
        if(!TextUtils.isEmpty(gameItem.getMachine_live_url1())){
            playLive(gameItem.getMachine_live_url1());
        }

        if("1".equals(gameItem.getUser_is_music())){
            if(!TextUtils.isEmpty(gameItem.getMachine_mp3())){
                playBackgroundMusic(gameItem.getMachine_mp3());
            }
        }
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            Log.e("GameActivity","RefreshRoom gameStartReturn");
            // A null result or any code other than the ENTERING_THE_ROOM index starts the refresh
            // loop; a matching code sends the enter-room order again.
            if (gameStartReturn == null || GameRoomOrderType.ENTERING_THE_ROOM.getIndex() != gameStartReturn.getResultCode()) {
                refreshRoom();
            }else {
                intoTheRoom();
            }
        });
        viewModel.getRefreshRoomLiveData().observe(this, gameStartReturn -> {
            this.gameStartReturn = gameStartReturn;
        });
        // First enter-room order; its answer arrives through the observer registered above.
        intoTheRoom();
        viewModel.queryChat(gameItem.getMachine_id(), gameItem.getMachine_group_num());
    }

    /** 初始化直播 */
    private void initPlayer() {
        // All later calls in this method use the new handle, so this call comes first.
        handleLong = mSPlayer.SmartPlayerOpen(this);
        mSPlayer.SmartPlayerSetMute(handleLong,!this.isBgMusic ? 1:0);
        mSPlayer.SmartPlayerSetLowLatencyMode(handleLong, this.isLowLatency ? 1 : 0);
        mSPlayer.SmartPlayerSetRotation(handleLong,this.rotate_degrees);
        mSPlayer.SetSmartPlayerEventCallbackV2(handleLong, new EventHandeV2());

        // The subclass supplies the surface, so its view has to be available by the time onResume
        // runs.
        mSPlayer.SmartPlayerSetSurface(handleLong, getSurfaceView());
        mSPlayer.SmartPlayerSetAudioOutputType(handleLong, 0);

        mSPlayer.SmartPlayerSetBuffer(handleLong, playBuffer);

        mSPlayer.SmartPlayerSetLowLatencyMode(handleLong, this.isLowLatency ? 1 : 0);
        mSPlayer.SmartPlayerSetRotation(handleLong,this.rotate_degrees);
        mSPlayer.SmartPlayerSetFastStartup(handleLong, this.isFastStartup ? 1 : 0);
        mSPlayer.SmartPlayerSaveImageFlag(handleLong,1);
    }


    /** 初始化SoundPool */
    private void initSoundPool() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);      // 返回当前AudioManager对象的最大音乐音量值
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);                    // 返回当前AudioManager对象的音乐音量值
        volume = volumnCurrent / audioMaxVolumn;                                                // 除一下得比率
        // Up to 10 sounds at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        btnmusic = mSoundPool.load(this, R.raw.push_coin_btn, 1);
        coinMusic = mSoundPool.load(this, R.raw.ic_add_coin, 1);
        beep = mSoundPool.load(this, R.raw.beep, 1);
        // A new Player is created here, replacing any earlier one held by the static field.
        mPlayer = new Player();
    }

    /** 播放直播流 */
    protected void playLive(String livePath) {
        Log.e("GameActivity","playLive livePath=" + livePath);
        // The URL is stored before play starts on the current handle.
        this.livePath = livePath;
        mSPlayer.SmartPlayerSetUrl(handleLong, livePath);
        mSPlayer.SmartPlayerStartPlay(handleLong);//开始播放
    }

    /** 播放背景音乐 */
    protected void playBackgroundMusic(String machineMp3) {
        if(TextUtils.isEmpty(machineMp3)){
            return;
        }
        // The runnable is built once with the first URL; later calls reuse it and so play that
        // same URL.
        if (runnable==null){
            runnable=new PlayerRunnable(this,machineMp3);
        }
        // Each call starts a new thread so that playUrl runs off the main thread.
        new Thread(runnable).start();
    }

    public void playGetCoinMusic() {
        // Plays at full left and right volume, priority 0, no loop, normal rate.
        mSoundPool.play(coinMusic, 1, 1, 0, 0, 1);
    }

    public void playCoinBtn() {
        mSoundPool.play(btnmusic, 1, 1, 0, 0, 1);
    }

    public void playDollMusic() {
        // 最后一个参数rate：重放播放速率。范围从0.5到2.0（0.5代表一半的速率，1.0代表本身频率，2.0代表2倍速率）
        // A sound id of 0 is skipped, so play only receives an id that load returned.
        if (beep != 0)
            mSoundPool.play(beep, volume, volume, 1, 0, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When Utils.isMIUI() is true, the handle is closed here instead of in onResume.
        if(Utils.isMIUI()) {
            if (mSPlayer != null) {
                mSPlayer.SmartPlayerClose(handleLong);
                handleLong = 0;
            }
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The leave-game order is sent before the leave-room order sent at the end of this method.
        onDownMachine(); /** 下机 */
        ForegroundCallbacks.get(this).removeListener(this);
        if (mSPlayer != null) {
            // Play is stopped before the handle is closed; mSPlayer is then cleared so no later
            // call uses it.
            mSPlayer.SmartPlayerStopPlay(handleLong);
            mSPlayer.SmartPlayerClose(handleLong);
            handleLong = 0;
            mSPlayer = null;
        }
        if ( mPlayer != null) {
            mPlayer.pause();
            mPlayer.stop();
            mPlayer = null;
        }
        if(addMoneyDialog!=null){
            addMoneyDialog.dismiss();
        }
        // Stops the one-second loop, then clears the handler so that a late refreshRoom
        // call finds null and posts nothing.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler = null;
        // Sent last, after the player and the refresh loop have stopped.
        signOutRoom(); /** 退出房间 */
    }

    /** 下机 */
    private void onDownMachine() {
        if(gameStartReturn == null){
            return;
        }
        // Sends OUT_GAME only when is_gameUser is "1" and is_my_game is "0"; any other pair sends
        // nothing.
        if (TextUtils.equals(gameStartReturn.getIs_gameUser(), "1")) {
            if ("0".equals(gameStartReturn.getIs_my_game())) {
                viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
            }
        }
    }
    /** 进入房间 */
    private void intoTheRoom(){
        // Without an item there is nothing to identify the room, so no order is sent.
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM.getIndex(), gameItem);
        }
    }
    /** 退出房间 */
    protected void signOutRoom(){
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_ROOM.getIndex(), gameItem);
        }
    }
    /** 重新获取数据 */
    protected void refreshRoom(){
        // After onDestroy the handler is null and nothing is posted.
        if(refreshHandler!=null){
            refreshHandler.postDelayed(refreshRunnable, this.refreshTime);//一秒开始刷新
        }
    }

    /**
     * Inner class that reads the activity's viewModel, gameItem and refreshHandler. Once posted,
     * it schedules itself again every refreshTime ms until onDestroy removes it.
     */
    public class RefreshRunnable implements Runnable {
        private WeakReference<Activity> reference;
        public RefreshRunnable(Activity mActivity) {
            reference=new WeakReference<>(mActivity);
        }
        @Override
        public void run() {
            // Stops the loop without rescheduling once the activity has been collected or the
            // ViewModel is missing.
            if (reference.get() != null && viewModel!=null) {
                viewModel.postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH.getIndex(), gameItem);//定时刷新
                viewModel.queryChat(gameItem.getMachine_id(), gameItem.getMachine_group_num());
                refreshHandler.postDelayed(refreshRunnable, refreshTime);//一秒开始刷新
            }
        }
    }

    /**
     * Static, so it holds the activity only weakly and reaches the player through the static
     * mPlayer.
     */
    public static class PlayerRunnable implements Runnable {
        private String machineMp3;
        private WeakReference<Activity> reference;
        public PlayerRunnable(Activity activity,String machineMp3) {
            this.machineMp3=machineMp3;
            reference = new WeakReference<>(activity);
        }
        @Override
        public void run() {
            // Does nothing if onDestroy has already cleared mPlayer or if the activity is gone.
            if (mPlayer!=null&&!TextUtils.isEmpty(machineMp3)&&reference.get()!=null)
            mPlayer.playUrl(machineMp3);
        }
    }

    /**
     * Subclasses return the view that the live stream draws into.
     */
    protected abstract SurfaceView getSurfaceView();

    /********************充值***************************/
    AddMoneyDialog addMoneyDialog;

    /**
     * 获取充值列表数据
     */
    public void getRechargeList(){
        // The user id is captured when this method is called, not when the data arrives.
        final String userId = gameItem.getUser_id();
        // The dialog opens whenever the recharge LiveData emits, not when this method is called.
        viewModel.getRechargeLiveData().observe(this,payList -> {
            // An empty list or an empty user id only shows an error toast.
            if (TextUtils.isEmpty(payList) || TextUtils.isEmpty(userId)) {
                ViewUtil.Toast("数据返回错误");
                return;
            }
            showRechargeDialog(payList,gameItem.getUser_id());
        });
    }

    /**
     * @param payList 充值列表数据JSON串
     * @param userId 用户id
     */
    public void showRechargeDialog(String payList,String userId){
        // One dialog instance is reused; its arguments and listener are replaced on each call.
        if (addMoneyDialog == null) {
            addMoneyDialog = new AddMoneyDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_list", payList);
        bundle.putString("user_id", userId);
        addMoneyDialog.setArguments(bundle);
        addMoneyDialog.setOnPayClickListener(new AddMoneyDialog.OnPayClickListener() {

            @Override
            public void onAliPay(final String orderInfo,int index) {
                // payV2 blocks until payment ends, so it runs on a new thread and hands its result
                // map to payHandler under SDK_PAY_FLAG.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(GameActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                };

                // 必须异步调用
                new Thread(payRunnable).start();

            }

            @Override
            public void onRefreshPayList() {
                // Reloads the recharge list by POST and replaces the list in the open dialog; a
                // failure is only logged.
                OkHttpUtils.post().url("https://app.example/Web/myBabyCurrency_getUtilRechargeList.do").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ca//--?", "Exception");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        addMoneyDialog.setPayList(response);
                    }
                });
            }
        });
        // An already added dialog is shown again; otherwise it is added through the fragment
        // manager, tagged with its toString.
        if (addMoneyDialog.isAdded()) {
            addMoneyDialog.getDialog().show();
        } else {
            addMoneyDialog.show(getSupportFragmentManager(), addMoneyDialog.toString());
        }
    }
    protected void dismissAddMoneyDialog(){
        if(addMoneyDialog!=null){
            addMoneyDialog.dismiss();
        }
    }
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressWarnings("unchecked")
    public Handler payHandler = new Handler(msg -> {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult(); // 同步返回需要验证的信息
                // Only the exact status "9000" counts as success; any other value, including null,
                // shows the failure toast.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    ViewUtil.Toast("支付成功");
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    ViewUtil.Toast("支付失败");
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                // Counts as success only when status is "9000" and result code is "200".
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ViewUtil.Toast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                } else {
                    // 其他状态值则为授权失败
                    ViewUtil.Toast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                }
                break;
            }
            default:
                break;
        }
        return false;
    });


    /********************充值***************************/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-key press is consumed so the activity does not close at once; it closes only
        // through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new dialog is built on each back press; its clearing action calls finish, which leads to
     * onDestroy and the leave orders.
     */
    public void onBackListener() {
        BackTuibiFragmentDialog dialog = new BackTuibiFragmentDialog();
        dialog.setMark();
        dialog.setOnClearingClickListener(() -> {
            finish();
        });
        dialog.show(getSupportFragmentManager(), dialog.toString());
    }

    protected void finishGameActivity(){
        finish();
    }

}
