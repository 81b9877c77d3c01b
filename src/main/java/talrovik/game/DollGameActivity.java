/*
 * Drives a live doll-machine room screen: a subclass supplies the video SurfaceView and its view
 * delegate, while this activity runs the native stream player, sound effects, the background track
 * and the room orders sent through GameViewModel. onCreate reads the GameItem from the intent,
 * prepares sounds and the view model, then posts the enter-room order and starts chat. The
 * enter-room reply either re-enters or starts a 2-second refresh loop that also pulls chat.
 * onResume opens a player handle and starts the stream, onPause and onDestroy close it, and
 * onDestroy also leaves the machine and room. A recharge dialog and a back-key exit dialog are
 * driven from here too.
 */
package talrovik.game;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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

import okhttp3.Call;

/**
 * T is the view delegate type passed to ActivityPresenter; subclasses must also return the
 * SurfaceView the player draws on.
 */
public abstract class DollGameActivity<T extends AppDelegate> extends ActivityPresenter<T> implements ForegroundCallbacks.Listener{
    private static final String TAG = "GameActivity";
    protected static final String BUNDLE_DATA = "GAME_ITEM_DATA";//游戏过程，前台与服务器通信所需数据bundle传递key

    static {
        // Runs once when the class is initialized, so the native library is loaded before onCreate
        // builds SmartPlayerJniV2.
        System.loadLibrary("SmartPlayer");
    }

    protected GameItem gameItem;//游戏过程参数，前台与服务器通信所需数据
    private GameStartReturn gameStartReturn;//房间数据，用于退出房间判断逻辑
    protected GameViewModel viewModel;

    public SmartPlayerJniV2 mSPlayer;//视频播放器

    private SoundPool mSoundPool;//音乐播放
    /**
     * Sound IDs returned by SoundPool.load in initSoundPool and passed back to SoundPool.play by
     * the play methods.
     */
    private int btnmusic;
    private int coinMusic;
    private int beep;
    private float volume;//播放音量控制

    private PlayerRunnable runnable;
    /**
     * Static, so every instance of this class and the static PlayerRunnable share one music
     * player; onDestroy nulls it.
     */
    public static Player mPlayer;

    private String livePath;//视频的直播地址
    private boolean isFirst = false; //是否第一次进入页面，用于第一次进入页面判断
    /**
     * 0 means no open player; every path that calls SmartPlayerClose resets it to 0, and
     * initPlayer replaces it with a new handle.
     */
    public long handleLong = 0;//视频播放器handle
    private boolean isMute = false; //播放器设置静音
    private boolean isLowLatency = true;//是否设置低延迟模式
    private boolean isFastStartup = true;//View startup.
    private int playBuffer = 100; //播放缓冲的时间设置
    private int rotate_degrees = 0;//View rotate.

    public Handler refreshHandler;//用于刷新服务器的Timer
    private RefreshRunnable refreshRunnable;//用于刷新服务器的Timer
    private int refreshTime = 2000;
    private boolean isMusic = false;//当前页面点歌
    private boolean isBgMusic = false;//当前页面的背景音乐
    public boolean isAutoPush = false;//是否自动投币
    public int mProgress = 1;

    /**
     * The mute flag is the inverse of the setting: true sends 0 (sound on), false sends 1 (muted).
     * Before initPlayer has run, the call goes to handle 0.
     */
    public void setBgMusic(boolean bgMusic) {
        isBgMusic = bgMusic;
        if (mSPlayer != null) {
            mSPlayer.SmartPlayerSetMute(handleLong, isBgMusic ? 0 : 1);
        }
    }

    public boolean getBgMusic() {
        return isBgMusic;
    }


    //初始化资源
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the first onResume not to close a handle, since none has been opened yet.
        isFirst = true;
        Utils.setStatusBar(this, false, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gameItem = (GameItem) getIntent().getSerializableExtra(BUNDLE_DATA);
        refreshHandler = new Handler();
        mSPlayer = new SmartPlayerJniV2();
        // Background music is on only when user_is_music is exactly "1"; null, empty or any other
        // value mutes the stream.
        if (gameItem != null && !TextUtils.isEmpty(gameItem.getUser_is_music()) && gameItem.getUser_is_music().equals("1")) {
            setBgMusic(true);
        } else {
            setBgMusic(false);
        }

        initSoundPool();
        // Must be set before initRequestData, which observes its LiveData and posts the first room
        // order.
        viewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        refreshRunnable = new RefreshRunnable(this);

        initRequestData();//观察视图模型数据并加入房间

        // Paired with removeListener in onDestroy.
        ForegroundCallbacks.get(this).addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSPlayer != null) {
            // On a later resume, when Utils.isMIUI() is false, the old handle is closed here
            // before a new one is opened. When it is true, onPause has already closed it, so
            // either way at most one handle is open.
            if (!isFirst && !Utils.isMIUI()) {
                mSPlayer.SmartPlayerClose(handleLong);
                handleLong = 0;
            }
        }

        isFirst = false;
        // The stream is restarted only when the item has a first live URL; otherwise no player is
        // opened on resume.
        if (gameItem != null && !TextUtils.isEmpty(gameItem.getMachine_live_url1())) {
            initPlayer();
            playLive(gameItem.getMachine_live_url1());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initRequestData() {
        Log.e(TAG, "initResultLiveData1");

        // Sets the URL on the current handle and starts play.
        if (!TextUtils.isEmpty(gameItem.getMachine_live_url1())) {
            playLive(gameItem.getMachine_live_url1());
        }
        // The background track plays only when user_is_music is "1" and an mp3 URL is present.
        if ("1".equals(gameItem.getUser_is_music())) {
            if (!TextUtils.isEmpty(gameItem.getMachine_mp3())) {
                playBackgroundMusic(gameItem.getMachine_mp3());
            }
        }
        //观察进入房间的结果，失败时定时刷新
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            Log.e(TAG, "RefreshRoom gameStartReturn");
            // A reply whose result code equals the enter-room order index triggers another
            // enter-room post. Any other or null reply schedules the delayed refresh loop.
            if (gameStartReturn != null && GameRoomOrderType.ENTERING_THE_ROOM.getIndex() == gameStartReturn.getResultCode()) {
                intoTheRoom();
            } else {
                refreshRoom();
            }
        });
        //获取工作机数据
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            // Kept for onDownMachine, which uses it to decide whether to post the leave-machine
            // order.
            this.gameStartReturn = gameStartReturn;
        });
        //加入房间
        intoTheRoom();

        //开启聊天
        viewModel.queryChat(gameItem.getMachine_id(), gameItem.getMachine_group_num());
    }

    //初始化播放器
    private void initPlayer() {
        // Opens a new native handle that every later setter and playLive use, so it must run
        // before playLive whenever handleLong is 0.
        handleLong = mSPlayer.SmartPlayerOpen(this);
        mSPlayer.SmartPlayerSetMute(handleLong, isBgMusic ? 0 : 1);//设置播放器静音
        mSPlayer.SmartPlayerSetLowLatencyMode(handleLong, isLowLatency ? 1 : 0);
        mSPlayer.SmartPlayerSetRotation(handleLong, rotate_degrees);//旋转角度设置

        mSPlayer.SetSmartPlayerEventCallbackV2(handleLong, new EventHandeV2());//set event callback

        // The surface comes from the subclass, so getSurfaceView must return a laid-out view by
        // onResume.
        mSPlayer.SmartPlayerSetSurface(handleLong, getSurfaceView());

        mSPlayer.SmartPlayerSetAudioOutputType(handleLong, 0);//设置音频输出类型
        mSPlayer.SmartPlayerSetBuffer(handleLong, playBuffer);//播放缓冲的时间设置

        // Set play param.
        mSPlayer.SmartPlayerSetLowLatencyMode(handleLong, isLowLatency ? 1 : 0);
        mSPlayer.SmartPlayerSetRotation(handleLong, rotate_degrees);
        mSPlayer.SmartPlayerSetFastStartup(handleLong, isFastStartup ? 1 : 0);

        // Passes flag 1 to SmartPlayerSaveImageFlag on the new handle.
        mSPlayer.SmartPlayerSaveImageFlag(handleLong, 1);
    }

    //初始化音效播放，加载按钮和加币音效
    private void initSoundPool() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Fraction of the music stream's maximum, used only by playDollMusic; for example, current
        // 6 of max 15 gives 0.4.
        volume = currentVolume / (float) maxVolume;

        // Allows up to 10 sounds to play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        btnmusic = mSoundPool.load(this, R.raw.push_coin_btn, 1);
        coinMusic = mSoundPool.load(this, R.raw.ic_add_coin, 1);
        beep = mSoundPool.load(this, R.raw.beep, 1);
        mPlayer = new Player();
    }

    //设置视频播放路径
    protected void playLive(String machineLiveUrl1) {
        Log.e(TAG, "playLive livePath=" + machineLiveUrl1);
        livePath = machineLiveUrl1;
        mSPlayer.SmartPlayerSetUrl(handleLong, livePath);

        mSPlayer.SmartPlayerStartPlay(handleLong);
    }

    //播放背景音乐
    protected void playBackgroundMusic(String machineMp3) {
        if (TextUtils.isEmpty(machineMp3)) {
            return;
        }
        // The runnable is built once, so later calls play the URL given on the first call again,
        // each on a new thread.
        if (runnable == null) {
            runnable = new PlayerRunnable(this, machineMp3);
        }
        new Thread(runnable).start();
    }

    public void playGetCoinMusic() {
        // Plays at full left and right volume, priority 0, no loop, normal rate; unlike
        // playDollMusic, it ignores the system volume fraction.
        mSoundPool.play(coinMusic, 1, 1, 0, 0, 1);
    }

    public void playCoinBtn() {
        mSoundPool.play(btnmusic, 1, 1, 0, 0, 1);
    }

    public void playDollMusic() {
        // Plays only when beep holds a nonzero sound ID.
        if (beep != 0) {
            mSoundPool.play(beep, volume, volume, 1, 0, 1f);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When Utils.isMIUI() is true the player is closed on every pause, and onResume reopens
        // it.
        if (Utils.isMIUI()) {
            if (mSPlayer != null) {
                mSPlayer.SmartPlayerClose(handleLong);
                handleLong = 0;
            }
        }

        if (mPlayer != null) {
            mPlayer.pause();
        }
        // Undoes the keep-screen-on flag that onResume sets again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs before the player and room are torn down, so a machine this user is on is released
        // first.
        onDownMachine();

        ForegroundCallbacks.get(this).removeListener(this);

        if (mSPlayer != null) {
            mSPlayer.SmartPlayerStopPlay(handleLong);
            mSPlayer.SmartPlayerClose(handleLong);
            handleLong = 0;
            mSPlayer = null;
        }
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.stop();
            mPlayer = null;
        }
        if (addMoneyDialog != null) {
            addMoneyDialog.dismiss();
        }
        // Stops the refresh loop before nulling the handler. RefreshRunnable reschedules itself
        // through this handler, so the order matters.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler = null;
        // Last step: posts the leave-room order while viewModel and gameItem are still set.
        signOutRoom();
    }

    //下娃娃
    private void onDownMachine() {
        // Returns when no machine data has arrived yet.
        if (gameStartReturn==null){
            return;
        }
        // The leave-machine order is sent only when is_game is "1" and is_my_game is "0"; all
        // other combinations send nothing.
        if ("1".equals(gameStartReturn.getIs_game())
                && "0".equals(gameStartReturn.getIs_my_game())) {
            //下机
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
        }
    }

    //添加娃娃机游戏房间
    private void intoTheRoom() {
        if (gameItem != null) {
            // The reply arrives through getIntoRoomLiveData, observed in initRequestData.
            viewModel.postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM.getIndex(), gameItem);
        }
    }

    //退出房间
    protected void signOutRoom() {
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_ROOM.getIndex(), gameItem);
        }
    }

    //延时刷新房间数据
    protected void refreshRoom() {
        // Does nothing after onDestroy has nulled the handler. Otherwise the first refresh runs
        // after refreshTime, 2000 ms.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(refreshRunnable, refreshTime);
        }
    }

    /**
     * Subclasses return the surface the native player renders into; initPlayer calls it on each
     * resume.
     */
    protected abstract SurfaceView getSurfaceView();

    //刷新娃娃机房间数据，并刷新聊天内容
    public class RefreshRunnable implements Runnable {
        /**
         * A weak reference, so a pending run can check whether the activity is still reachable.
         */
        private WeakReference<Activity> reference;

        public RefreshRunnable(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Stops the loop when the activity reference is cleared or there is no view model.
            if (reference.get() == null || viewModel == null) {
                return;
            }
            viewModel.postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH.getIndex(), gameItem);
            viewModel.queryChat(gameItem.getMachine_id(), gameItem.getMachine_group_num());
            // Reschedules itself, repeating every 2000 ms until onDestroy removes the callback.
            refreshHandler.postDelayed(refreshRunnable, refreshTime);
        }
    }

    //播放背景音乐
    public static class PlayerRunnable implements Runnable {
        /**
         * Static nested class, so it reaches the activity only through the weak reference and uses
         * the static mPlayer.
         */
        private String machineMp3;
        private WeakReference<Activity> reference;

        public PlayerRunnable(Activity activity, String machineMp3) {
            this.machineMp3 = machineMp3;
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Skips playing once onDestroy has nulled mPlayer, when the URL is empty, or when the
            // activity is gone.
            if (mPlayer == null || TextUtils.isEmpty(machineMp3) || reference.get() == null) {
                return;
            }
            mPlayer.playUrl(machineMp3);
        }
    }

    //显示充值弹窗
    AddMoneyDialog addMoneyDialog;
    public void getRechargeList() {
        // user_id is captured when this method is called; the dialog itself reads the user id
        // again from gameItem.
        String user_id = gameItem.getUser_id();
        // Adds an observer on each call. Each non-empty recharge list opens the dialog, and an
        // empty list or missing user id shows an error toast.
        viewModel.getRechargeLiveData().observe(this, payList -> {
            if (!TextUtils.isEmpty(payList) && !TextUtils.isEmpty(user_id)) {
                showRechargeDialog(payList, gameItem.getUser_id());
            } else {
                ViewUtil.Toast("数据返回错误");
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created on the activity's thread, so payment results posted from the pay thread are handled
     * there.
     */
    public Handler payHandler = new Handler(msg -> {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // resultInfo is read but not used; only resultStatus decides which toast is shown.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ViewUtil.Toast("支付成功");
                } else {
                    ViewUtil.Toast("支付失败");
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                // Authorization succeeds only when both the status and the result code match; the
                // auth code is shown in either case.
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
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
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    });

    public void showRechargeDialog(String payList, String userId) {
        // One dialog instance is reused across calls; its arguments are replaced with the latest
        // list and user id each time.
        if (addMoneyDialog == null) {
            addMoneyDialog = new AddMoneyDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_list", payList);
        bundle.putString("user_id", userId);
        addMoneyDialog.setArguments(bundle);
        addMoneyDialog.setOnPayClickListener(new AddMoneyDialog.OnPayClickListener() {
            @Override
            public void onAliPay(String orderInfo, int amounts) {
                final String payInfo = orderInfo;//*含有url中特殊字符可能导致编码结果与服务端不一致，建议对url进行encode转码
                // payV2 is run on a worker thread, and its result map is carried back to
                // payHandler as an SDK_PAY_FLAG message.
                Runnable payRunnable = () -> {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(DollGameActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onRefreshPayList() {
                // Reposts for a fresh recharge list and replaces the dialog's list when the reply
                // arrives; errors are only logged.
                OkHttpUtils
                        .post()
                        .url("https://app.example/DaiShu_Web/myBabyCurrency_getUtilRechargeList.do")
                        .build()
                        .execute(new StringCallback() {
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

        // An already added fragment is shown again through its Dialog; otherwise it is shown via
        // the fragment manager, tagged with its toString.
        if (addMoneyDialog.isAdded()) {
            addMoneyDialog.getDialog().show();
        } else {
            addMoneyDialog.show(getSupportFragmentManager(), addMoneyDialog.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed here, so the activity closes only through the dialog's clearing
            // callback.
            onBackListener();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回监听
    public void onBackListener() {
        BackTuibiFragmentDialog backTuibiFragmentDialog = new BackTuibiFragmentDialog();
        backTuibiFragmentDialog.setMark();
        // finish triggers onDestroy, which leaves the machine and room.
        backTuibiFragmentDialog.setOnClearingClickListener(() -> {
            finish();
        });
        backTuibiFragmentDialog.show(getSupportFragmentManager(), backTuibiFragmentDialog.toString());
    }

}
