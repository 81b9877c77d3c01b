/*
 * Base screen for a live machine game. It reads a Game from the "json_data" intent extra, adds the
 * subclass's title and bottom fragments, and posts room orders to the game model on entering, on
 * refresh and on leaving. A native SmartPlayer handle shows the machine's live stream on a
 * SurfaceView; the handle is opened and started in onResume and closed in onPause. Its events
 * arrive in EventHandeV2, which forwards snapshot, connection and buffering results to the
 * OnSaveSuccessListener set through setSavePictureCallBack. Background music plays through Player
 * while the screen is resumed, button and coin sounds come from a SoundPool, and a static Handler
 * drives the timed room refresh between startRefresh and endRunnable.
 */
package talrovik.game.base.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daniulive.smartplayer.SmartPlayerJniV2;
import com.eventhandle.NTSmartEventCallbackV2;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.Logger;
import talrovik.Utilities.SystemUtil;
import talrovik.Utilities.ToastUtils;
import talrovik.bean.Game;
import talrovik.enums.GameRoomOrderType;
import talrovik.enums.GameType;
import talrovik.game.base.frt.BaseFragment;
import talrovik.game.bean.GameStartReturn;
import talrovik.interfaces.OnSaveSuccessListener;
import talrovik.model.BaseAppModel;
import talrovik.notificationframe.callback.game.GetGameRechargeListCallBack;
import talrovik.notificationframe.callback.game.OnGameRoomOrderCallBack;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.musicc.download.util.Player;
import talrovik.tuibiji.util.ViewUtil;

public abstract class BaseGameActivity extends BaseActivity implements GetGameRechargeListCallBack, OnGameRoomOrderCallBack {
    private static final String TAG = "BaseGameActivity";
    private static final String JSON_DATA = "json_data";
    public String mImagePath = "";
    private String imageSavePath;
    private BaseFragment titleFragment;
    private BaseFragment bottomFragment;
    private BaseFragment msgListFragment;
    /**
     * Each run posts a TIMED_REFRESH order and then reposts itself after getRefreshTime() ms, 1000
     * by default. Once started, it repeats until endRunnable removes it.
     */
    Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
            handler.postDelayed(this, getRefreshTime());
        }
    };

    public String rechargeList;

    public Game game;
    public RelativeLayout rl_base_game;
    private int rotate_degrees = 0;
    private Player player;


    private static final int PLAYER_EVENT_MSG = 1;

    private SurfaceView sSurfaceView;
    /**
     * Zero means no open player. initPlayer sets it, and onPause closes the player and resets it
     * to 0.
     */
    private long playerHandle = 0;
    private boolean isMute = false;
    private int playBuffer = 100;
    private boolean isLowLatency = true;
    private boolean isFastStartup = true;
    private SmartPlayerJniV2 libPlayer2;

    private boolean isShowActivity;

    static {
        // Loads the native SmartPlayer library once, when the class is loaded, before any instance
        // creates its player.
        System.loadLibrary("SmartPlayer");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hideStatusBar();
        // The layout is set and game parsed before super.onCreate because the base onCreate calls
        // findView, which reads game and adds fragments into this layout.
        setContentView(R.layout.base_game_act);
        String json = getIntent().getStringExtra(JSON_DATA);
        game = GsonUtils.fromJson(json, Game.class);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rl_base_game = (RelativeLayout) findViewById(R.id.rl_base_game);
        libPlayer2 = new SmartPlayerJniV2();
        sSurfaceView = (SurfaceView) findViewById(R.id.base_game_video);
        imageSavePath = SystemUtil.getOwnCacheDirectory(this, "bocai").getPath();
        if (game != null) {
            // A machine_position of "5", "6", "7" or "8", for example "6", sets a 180 degree
            // rotation that initPlayer passes to the player. A null or other position leaves 0.
            if (game.getMachine_position() != null &&
                    (game.getMachine_position().equals("5") ||
                            game.getMachine_position().equals("6") ||
                            game.getMachine_position().equals("7") ||
                            game.getMachine_position().equals("8"))) {
                rotate_degrees = 180;
            }
        }

    }

    /**
     * On Lollipop and above the layout extends under a transparent status bar. On KitKat only the
     * translucent status flag is applied.
     */
    private void hideStatusBar() {
        /*for android 5.0 and above*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void findView() {
        // The fragment getters default to null, so a subclass that overrides none of them adds
        // nothing. Each getter is called twice here, once to test and once to add, so a getter
        // that builds a new fragment per call adds the second one.
        if (getTitleFragment() != null) {
            Log.e(TAG, "addHead");
            addFragment(getTitleFragment(), R.id.base_game_title_frt);
        }
        if (getBottomFragment() != null) {
            addFragment(getBottomFragment(), R.id.base_game_title_frt);
        }
        // The same "json_data" extra that became game is also handed to the user model. Then
        // ENTERING_THE_ROOM is posted and the recharge list is requested; its success callback
        // stores the list in rechargeList.
        BaseAppModel.INSTANCE.userModel().setUserInfo(getIntent().getStringExtra(JSON_DATA));
        BaseAppModel
                .INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM);
        BaseAppModel
                .INSTANCE.gameModel().getGameRechargeListList();
        initVoice();
        // setBgMusic also overwrites isBtnMusic, so the button-sound flag is settled afterwards.
        // For example, with user_is_music "0" and user_music "1", the stream is muted but sound
        // effects stay on. No player handle exists yet at this point, so initPlayer reapplies the
        // mute from isBgMusic.
        if (game != null && !TextUtils.isEmpty(game.getUser_is_music()) && game.getUser_is_music().equals("1")) {
            setBgMusic(true);
        } else {
            setBgMusic(false);
        }
        if (game != null && !TextUtils.isEmpty(game.getUser_music()) && game.getUser_music().equals("1")) {
            isBtnMusic = true;
        }

    }

    @Override
    public void setView() {
    }

    @Override
    protected void onResume() {
        isShowActivity = true;
        super.onResume();
        // A new player handle is opened on every resume, since onPause closes the previous one.
        // Without a live URL no player is opened and playerHandle stays 0.
        if (game != null && !TextUtils.isEmpty(game.getMachine_live_url1())) {
            initPlayer();
            playLive(game.getMachine_live_url1());
        }
        playMusic();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtil.Toast("长按3秒对应的按钮后松开手指可以开启自动投币、升级、发炮的功能");
    }


    protected BaseFragment getTitleFragment() {
        return null;
    }

    protected BaseFragment getBottomFragment() {
        return null;
    }

    protected BaseFragment getMsgListFragment() {
        return null;
    }

    public abstract GameType getGameType();


    public boolean isShowActivity() {
        return isShowActivity;
    }

    /**
     * Subclasses override this to change the refresh period, in ms, used by timedRefreshRunnable.
     */
    protected int getRefreshTime() {
        return 1000;
    }


    /**
     * 间隔刷新器
     */
    private static final Handler handler = new Handler();


    /**
     * The handler is static, so one Handler serves every instance. This posts the first refresh at
     * once. Calling it twice starts two interleaved chains of the same runnable, which a single
     * endRunnable still removes together.
     */
    public void startRefresh() {
        handler.post(timedRefreshRunnable);
    }

    public void startRefreshImmediate() {
        // Starts the same chain as startRefresh, but the first run waits 500 ms.
        handler.postDelayed(timedRefreshRunnable, 500);

    }


    @Override
    protected void onPause() {
        isShowActivity = false;
        super.onPause();
        removeMusic();
        // Closing here pairs with initPlayer in onResume, so the stream only plays while the
        // screen is in front. Resetting playerHandle to 0 tells onDestroy there is nothing left to
        // stop.
        libPlayer2.SmartPlayerClose(playerHandle);
        playerHandle = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private int capturePicFrom;
    private boolean isBgMusic = false;
    private float volume;
    private SoundPool soundPool;
    private int coinMusic;
    private int btnmusic;
    private int maxVolume;
    private int currentVolume;
    private boolean isBtnMusic = false;

    public void savePicture(int from) {
        this.capturePicFrom = from;
        // Each call builds a new name from the cache path, "/bocai", the current millis and
        // ".png". The outcome arrives later in EventHandeV2 as a snapshot event, which passes this
        // path on success or "" on failure, together with from, which is kept in capturePicFrom.
        mImagePath = imageSavePath + "/bocai" + System.currentTimeMillis() + ".png";
        libPlayer2.SmartPlayerSaveCurImage(playerHandle, mImagePath);
    }


    public void setBgMusic(boolean bgMusic) {
        isBtnMusic = bgMusic;
        isBgMusic = bgMusic;
        if (libPlayer2 != null) {
            // Passing 0 for true and 1 for false means true turns the stream's audio on. Before
            // initPlayer the handle is 0, and initPlayer applies the same value from isBgMusic.
            libPlayer2.SmartPlayerSetMute(playerHandle, bgMusic ? 0 : 1);
        }
    }

    public void playMusic() {
        // Music only starts when a machine mp3 URL exists and user_is_music is "1". At most one
        // Player is created per resume, and removeMusic clears it so that the next resume builds a
        // fresh one.
        if (game != null && !TextUtils.isEmpty(game.getMachine_mp3()) && "1".equals(game.getUser_is_music())) {
            if (player == null) {
                player = new Player();
                // The background thread works on this local copy, so playUrl runs on the Player it
                // was started with even if removeMusic nulls the field first. The call stays off
                // the main thread.
                final Player music = player;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        music.playUrl(game.getMachine_mp3());
                    }
                }).start();
            }

        }

    }


    public void removeMusic() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // playerHandle is normally 0 after onPause, so this stop and close only runs if a handle
        // is still open. Afterwards the timed refresh is cancelled, and OUT_GAME and then OUT_ROOM
        // are posted, in that order.
        if (playerHandle != 0) {
            libPlayer2.SmartPlayerStopPlay(playerHandle);
            libPlayer2.SmartPlayerClose(playerHandle);
            playerHandle = 0;
            libPlayer2 = null;
        }
        endRunnable();
        BaseAppModel
                .INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.OUT_GAME);

        BaseAppModel
                .INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.OUT_ROOM);
    }


    private void initPlayer() {
        // Every setting below, including snapshot saving, is applied to this fresh handle before
        // playLive sets the URL and starts playback. The buffer is 100, and low latency and fast
        // startup are both on.
        playerHandle = libPlayer2.SmartPlayerOpen(this);
        libPlayer2.SmartPlayerSetMute(playerHandle, isBgMusic ? 0 : 1);

        libPlayer2.SmartPlayerSetLowLatencyMode(playerHandle, isLowLatency ? 1 : 0);
        libPlayer2.SmartPlayerSetRotation(playerHandle, rotate_degrees);
        libPlayer2.SetSmartPlayerEventCallbackV2(playerHandle, new EventHandeV2());
        libPlayer2.SmartPlayerSetSurface(playerHandle, sSurfaceView);
        //设置音频输出类型
        libPlayer2.SmartPlayerSetAudioOutputType(playerHandle, 0);
        //设置buffer，在启动播放之前调用
        libPlayer2.SmartPlayerSetBuffer(playerHandle, playBuffer);
        //设置sdk的延迟模式（实时性高/流畅性高）
        libPlayer2.SmartPlayerSetLowLatencyMode(playerHandle, isLowLatency ? 1 : 0);
        //设置快速出图模式
        libPlayer2.SmartPlayerSetFastStartup(playerHandle, isFastStartup ? 1 : 0);
        //开启截图
        libPlayer2.SmartPlayerSaveImageFlag(playerHandle, 1);
    }


    class EventHandeV2 implements NTSmartEventCallbackV2 {

        @Override
        public void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object obj) {
            // Most cases only build local text. The listener is called for four things: the
            // snapshot result, the group of ids treated as a lost connection, the connected id,
            // and stop buffering. Each call happens only if a listener is set.
            Logger.d("EventHandeV2: handle=" + handle + " id:" + id);
            // id 为播放器 SDK 的事件编号
            switch (id) {
                case 16777249:
                    String recordSpeed = "[record]开始一个新的录像文件 : " + param3;
                    break;
                case 16777250:
                    recordSpeed = "[record]已生成一个录像文件 : " + param3;
                    break;
                case 16777217:
                case 16777225:
                    break;
                case 16777226:
                    String snapshotInfo = "快照: " + param1 + " 路径：" + param3;
                    // A param1 of 0 is treated as success and passes mImagePath. Any other value
                    // passes "", so the listener can tell that the capture failed.
                    if (param1 == 0) {
                        String snapshotResult = snapshotInfo + ", 截取快照成功";
                        if (onSaveSuccessListener != null)
                            onSaveSuccessListener.onSaveSuccess(mImagePath, capturePicFrom);
                    } else {
                        String snapshotResult = snapshotInfo + ", 截取快照失败";

                        if (onSaveSuccessListener != null)
                            onSaveSuccessListener.onSaveSuccess("", capturePicFrom);
                    }
                    break;
                case 16777218:
                case 16777219:
                case 16777221:
                case 16777222:
                case 16777224:
                    if (onSaveSuccessListener != null)
                        onSaveSuccessListener.onConnected(false);
                    break;
                case 16777227:
                    Log.e(TAG, "RTSP error code received, please make sure username/password is correct, error code:" + param1);
                    Logger.d("RTSP error code received, please make sure username/password is correct, error code:" + param1);
                    String info = "RTSP error code:" + param1;
                    break;
                case 16777223:
                    String resolutionInfo = "分辨率信息: width: " + param1 + ", height: " + param2;
                    break;
                case 16777220:
                    if (onSaveSuccessListener != null) {
                        onSaveSuccessListener.onConnected(true);
                        Logger.d("链接--onConnected");
                    }
                    break;
                case 16777345:
                    Log.i(TAG, "Start Buffering");
                    break;
                case 16777346:
                    Log.i(TAG, "Buffering:" + param1 + "%");
                    break;
                case 16777347:
                    Log.i(TAG, "Stop Buffering");
                    if (onSaveSuccessListener != null)
                        onSaveSuccessListener.onStopBuffering();
                    break;
                case 16777361:
                    // For param1 = 125000 bytes/s this gives 1000 kbps and 122 KB/s, the last by
                    // integer division.
                    String download_speed = "download_speed:" + param1 + "Byte/s, " + param1 * 8 / 1000 + "kbps, " + param1 / 1024 + "KB/s";
                    break;
                default:
                    break;
            }

        }


    }

    OnSaveSuccessListener onSaveSuccessListener;

    public void playLive(String url) {

        Log.d(TAG, "livePath=" + url);

        // This needs an open handle from initPlayer; onResume calls it right after initPlayer.
        libPlayer2.SmartPlayerSetUrl(playerHandle, url);

        libPlayer2.SmartPlayerStartPlay(playerHandle);
    }

    @Override
    public void onGetGameRechargeListSuc(String recharge_list) {
        // Kept as the raw string delivered by the game model.
        rechargeList = recharge_list;
    }

    @Override
    public void onGetGameRechargeListFail() {
    }

    @Override
    public void onGameRoomOrderSuc(String productId, GameRoomOrderType orderType, boolean isGameUser, String isGame, GameStartReturn data, String serviceTime, String cost) {

    }

    /**
     * Only flag "-2" closes the screen. When typeIndex is "0", errorMsg is shown as a toast first.
     */
    @Override
    public void onGameRoomOrderFail(String flag, String errorMsg, String typeIndex) {
        if (TextUtils.equals(flag, "-2")) {
            // typeIndex must be non-null when flag is "-2", because equals is called on it
            // directly.
            if (typeIndex.equals("0")) {
                ToastUtils.showToast(this, errorMsg);
                finish();
            } else {
                finish();
            }
        }
    }

    public void setSavePictureCallBack(OnSaveSuccessListener listener) {
        onSaveSuccessListener = listener;
    }

    public void endRunnable() {
        handler.removeCallbacks(timedRefreshRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // One TIMED_REFRESH is posted when the screen returns from stopped, independent of the
        // timed chain.
        BaseAppModel
                .INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
    }

    public void initVoice() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The cast to float comes before the division. With ints, 7/15 would be 0, while this
        // gives about 0.47.
        volume = (float) currentVolume / maxVolume;
        // Up to 10 sounds can play at once on the music stream. load returns the ids that
        // playBtnMusic and playCoinMusic use.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        btnmusic = soundPool.load(this, R.raw.open_fire_btn, 1);
        coinMusic = soundPool.load(this, R.raw.ic_add_coin, 1);
    }

    public void playBtnMusic() {
        // Both effects play at full left and right volume, with no loop and rate 1, and only while
        // isBtnMusic is on.
        if (isBtnMusic)
            soundPool.play(btnmusic, 1, 1, 0, 0, 1);
    }

    public void playCoinMusic() {
        if (isBtnMusic)
            soundPool.play(coinMusic, 1, 1, 0, 0, 1);
    }


    public static void screenShot1(Activity context) {


        try {


            Log.e("ScreenShot", "111开始屏幕截图...");

//新建bitmap 获取当前屏幕截图

            context.getWindow().getDecorView().setDrawingCacheEnabled(true);

            // The drawing cache holds the decor view's rendered bitmap. Any failure, such as
            // opening the output file, is logged and leaves no file. PNG is lossless, so the
            // quality argument of 50 has no effect.
            Bitmap bitmap = context.getWindow().getDecorView().getDrawingCache();

            FileOutputStream out = new FileOutputStream("/sdcard/screenShot.png");


            //压缩bitmap到输出流

            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);

        } catch (Exception e) {

            Log.e("ScreenShot", "111屏幕截图出现异常：" + e.toString());

        }

    }

    private Bitmap captureScreenshot() {

        View view = activity.getWindow().getDecorView();

        view.buildDrawingCache();

        Rect frame = new Rect();

        view.getWindowVisibleDisplayFrame(frame);

        int sbHeight = frame.top;

        WindowManager windowManager = activity.getWindowManager();

        Display display = windowManager.getDefaultDisplay();

        int w = display.getWidth();

        int h = display.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();

        float w1 = metrics.widthPixels;

        float h1 = metrics.heightPixels;

        float[] dims = {w1, h1};

        Bitmap bmp = null;


        try {

            // SurfaceControl.screenshot is reached by reflection. If the lookup or the invoke
            // throws, the stack trace is printed and null is returned.
            Method method = Class.forName("android.view.SurfaceControl").getDeclaredMethod(

                    "screenshot", IBinder.class, int.class, int.class, int.class);

            bmp = (Bitmap) method.invoke(null, null, w, h);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return bmp;
    }

}
