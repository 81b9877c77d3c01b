/*
 * Drives the coin-pusher game screen. It wires the on-screen controls and sends push, swing, start
 * and leave orders, either through the activity-scoped GameViewModel or through its own HTTP post.
 * It then redraws balance, chat and controls from the view model's LiveData streams. A shared
 * static Handler runs two self-reposting loops: operateRunnable polls the machine every second
 * after a successful start, and coinRunnable pushes coins automatically; removerAutoRunnable stops
 * both. MyCountDownTimer is the idle timer: every push restarts it, and when it runs out the
 * player is taken off the machine and the start button returns. gameItem carries the current
 * balance and price, is updated from server replies, and every balance check here reads it.
 */
package talrovik.pushingCoins.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.Logger;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.ToastUtils;
import talrovik.base.presenter.FragmentPresenter;
import talrovik.bean.CoinAndSwingBean;
import talrovik.bean.GameItem;
import talrovik.enums.GameOrderType;
import talrovik.enums.GameRoomOrderType;
import talrovik.enums.GameStatusTypeEnum;
import talrovik.game.GameActivity;
import talrovik.game.GameViewModel;
import talrovik.game.bean.GameStartReturn;
import talrovik.game.view.MaskImageView;
import talrovik.interfaces.OnBtnClickListener;
import talrovik.interfaces.OnOperationMusicListener;
import talrovik.interfaces.OnRefreshUserBalanceListener;
import talrovik.notificationframe.callback.game.OnGameOrderCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;
import talrovik.pushingCoins.PushingCoinsActivity;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.Constans;
import talrovik.tuibiji.util.ViewUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps game state and event handling here and leaves view updates to the
 * PushCoinsFragmentDelegate named by getDelegateClass, reached through viewDelegate.
 */
public class PushCoinsFragment extends FragmentPresenter<PushCoinsFragmentDelegate> {

    /**
     * Static, so one Handler is shared by every instance; removeCallbacks matches by runnable
     * identity, so each call only cancels this instance's own operateRunnable or coinRunnable
     * posts.
     */
    private static final Handler handler = new Handler();
    private static final String TAG = "PushCoinsFragment";
    protected GameActivity gameActivity;
    /**
     * Info_id of the first chat record last shown; a chat update whose first record has the same
     * id is ignored.
     */
    private String lastChat = "";
    /**
     * The same list instance is handed to the chat adapter each time; it is cleared and refilled
     * on every accepted update.
     */
    private List<ChatBean> chatList = new ArrayList<ChatBean>();
    private long openCannonDownTime = 0;//推币按下时间
    private boolean isAddMoney = true;
    /**
     * Assigned in bindEvenListener; setAutoPush needs it to be non-null.
     */
    private MaskImageView push_coin_machine_coin_btn;//push coin
    private GameViewModel viewModel;
    /**
     * Read from the arguments in onViewCreated; its user cost is overwritten by server replies and
     * read by every balance check in this class.
     */
    private GameItem gameItem;
    /**
     * Time in ms of the last accepted repair call; it starts at 0, so the first call always passes
     * the 30 s cooldown.
     */
    private long lastCallFixTime = 0;
    /**
     * 操作音乐接口
     */
    private OnOperationMusicListener musicListener;
    /**
     * 显示充值/设置Dialog接口
     */
    private OnBtnClickListener showDialogListener;
    /**
     * Only its presence is checked here: without it the once-a-second poll never starts after a
     * successful start.
     */
    private OnRefreshUserBalanceListener balanceListener;
    /**
     * Idle countdown, created lazily on the first start or push, and cancelled and nulled in
     * onDestroy.
     */
    private MyCountDownTimer downTimer;
    /**
     * Divisor for the auto-push period set by setAutoPush: coinRunnable waits AUTOMATIC_TIME /
     * mProgress ms, e.g. 1000 / 4 = 250 ms. It must not be 0, or the integer division throws.
     */
    private int mProgress = 1;
    /**
     * Polls the machine with a SEARCH_COIN order through this class's own postGameOrder, then
     * reposts itself after 1000 ms until removerAutoRunnable or the timer's onFinish removes it.
     */
    Runnable operateRunnable = new Runnable() {
        public void run() {
            postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Auto-push loop started by setAutoPush. Each run checks the balance held in gameItem, pushes
     * once through onPushCoin and reposts itself. When the balance falls below the machine price,
     * it opens recharge and ends the loop without reposting.
     */
    Runnable coinRunnable = new Runnable() {
        public void run() {
            //(根据上报余额判断)余额不足则弹出充值弹窗
            if (gameItem.getUser_cost() < gameItem.getMachine_price()) {
                if (showDialogListener != null)
                    showDialogListener.onRecharge();
                // Clears any other pending post of this runnable, so the loop stays stopped even
                // if a second copy was queued.
                handler.removeCallbacks(this);
                return;
            }
            onPushCoin();
            handler.postDelayed(this, AUTOMATIC_TIME / mProgress);
            Logger.e(AUTOMATIC_TIME / mProgress + "");
        }
    };
    /**
     * Base auto-push period in ms, before division by mProgress.
     */
    private static final int AUTOMATIC_TIME = 1000;

    /**
     * @param gameItem            游戏机详情
     * @param musicListener       音频同步播放
     * @param showDialogListener  弹窗接口
     * @param balanceListener     刷新账户余额接口
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener musicListener,
                                       OnBtnClickListener showDialogListener,
                                       OnRefreshUserBalanceListener balanceListener) {
        // Only gameItem goes into the arguments, under the key onViewCreated reads back. The three
        // listeners live only on this instance, and each use of them is null-checked.
        PushCoinsFragment fragment = new PushCoinsFragment();
        fragment.musicListener = musicListener;
        fragment.showDialogListener = showDialogListener;
        fragment.balanceListener = balanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<PushCoinsFragmentDelegate> getDelegateClass() {
        return PushCoinsFragmentDelegate.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: gameActivity, gameItem and viewModel must be set before
        // initResultLiveData and initDefaultData, which both use them. The cast requires the host
        // to be a GameActivity.
        this.gameActivity = (GameActivity)getActivity();
        this.gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        // Scoped to the activity, so this fragment shares one GameViewModel and its LiveData with
        // the host activity.
        viewModel = ViewModelProviders.of(getActivity()).get(GameViewModel.class);
        initResultLiveData();
        initDefaultData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes background music only when the sound box is unchecked, since a checked box means
        // muted in initDefaultData.
        if (viewDelegate.get(R.id.push_coin_sound) != null && GameActivity.mPlayer != null && !((CheckBox)viewDelegate.get(R.id.push_coin_sound)).isChecked()) {
            gameActivity.mPlayer.play();
        }
        // Paired with onPageEnd in onPause for analytics page timing.
        MobclickAgent.onPageStart("PushCoinsFragment");
    }

    private void initDefaultData() {
        if (gameItem != null) {
            viewDelegate.setMachineConsumption(gameItem.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.getUser_cost());
        }

        ((CheckBox)viewDelegate.get(R.id.push_coin_sound)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted: it shows the mute icon, pauses the player and stores the
                // music flag as off. Unchecked reverses all three.
                if (isChecked) {
                    viewDelegate.get(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_muke);
                    if (GameActivity.mPlayer != null) {
                        gameActivity.mPlayer.pause();
                        gameActivity.setBgMusic(false);
                    }
                } else {
                    viewDelegate.get(R.id.push_coin_sound).setBackgroundResource(R.drawable.push_icon_sound);
                    if (GameActivity.mPlayer != null) {
                        gameActivity.mPlayer.play();
                        gameActivity.setBgMusic(true);
                    }
                }
            }
        });

        // The listener is attached first so that restoring the saved music flag runs it. CheckBox
        // only calls the listener when the state actually changes, so a box already in the target
        // state keeps its current icon.
        if (gameActivity.getBgMusic()) {
            ((CheckBox)viewDelegate.get(R.id.push_coin_sound)).setChecked(false);
        } else {
            ((CheckBox)viewDelegate.get(R.id.push_coin_sound)).setChecked(true);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //点击聊天图标按钮-跳出评论输入框
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> viewDelegate.setBtnHideShowComment());
        //点击评论发送
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(v -> {
            // Empty text only shows a toast; otherwise sendComment sends it and the comment input
            // is toggled hidden again.
            String content = viewDelegate.getCommentContent();
            if (!TextUtils.isEmpty(content)) {
                sendComment(content);
                viewDelegate.setBtnHideShowComment();
            } else {
                ViewUtil.Toast("内容不能为空");
            }
        });
        //点击上机
        viewDelegate.get(R.id.push_coin_machine_start_game_btn).setOnClickListener(v -> {
            // With enough balance (machine price 10 and balance 10 passes), this sends START_GAME
            // and pushes one coin, which also starts the idle timer. With less, it opens recharge
            // instead.
            if (gameItem == null) {
                return;
            }
            //余额判断
            if (gameItem.getUser_cost() >= gameItem.getMachine_price()) {
                //上机配置
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
                //推币游戏上机后推一次币
                onPushCoin();
                if (musicListener != null) {
                    musicListener.onOperationMusic(PushingCoinsActivity.COIN_MUSIC_STATE);
                }
            } else {
                if (showDialogListener != null) {
                    showDialogListener.onRecharge();
                }
            }
        });
        //点击摇摆
        viewDelegate.get(R.id.push_coin_machine_swing_btn).setOnClickListener(v -> {
            if (gameItem == null) {
                return;
            }
            // The swing button sends the STOP order type.
            viewModel.postGameOrder(GameOrderType.STOP.getIndex(), gameItem);
        });
        //推币按钮
        push_coin_machine_coin_btn = (MaskImageView) viewDelegate.get(R.id.push_coin_machine_coin_btn);
        // The touch listener handles presses itself and keeps coinRunnable so that a single tap
        // can cancel auto push.
        push_coin_machine_coin_btn.setOnTouchListener(new MyTouchListener(coinRunnable));
        //工人修理
        viewDelegate.get(R.id.push_coin_machine_fix_btn).setOnClickListener(v -> {
            // A visible start button means the player is not on the machine, so both repair and
            // settings are refused until then.
            if (showDialogListener != null && viewDelegate.get(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                // There is a 30 s cooldown between repair calls. For example, 12,400 ms after the
                // last call, (int) 12400 / 1000 = 12, so the toast says 30 - 12 = 18 s remain.
                if (new Date().getTime() - lastCallFixTime > 30000) {
                    viewModel.sendFix(getContext(), gameItem.getMachine_id(), gameItem.getMachine_number(), gameItem.getUser_id());
                    lastCallFixTime = new Date().getTime();
                } else {
                    int time = 30 - ((int) (new Date().getTime() - lastCallFixTime)/1000);
                    ToastUtil.showMessage(getContext(), "已呼叫工作人员，请耐心等待，" + time + "s后可再次呼叫");
                }
            } else {
                ToastUtils.showToast(getContext(), "上机后才可呼叫维修");
            }
        });
        //显示或隐藏
        MaskImageView view = (MaskImageView) viewDelegate.get(R.id.push_coin_machine_close_all);
        view.setOnClickListener(v -> {
            // Toggles the operate panel, chat list and settings icon together, keyed on the
            // operate panel's visibility; INVISIBLE keeps their layout space.
            if (viewDelegate.get(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.INVISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
                viewDelegate.get(R.id.push_coin_machine_setting_iv).setVisibility(View.INVISIBLE);
                view.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.VISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
                viewDelegate.get(R.id.push_coin_machine_setting_iv).setVisibility(View.VISIBLE);
                view.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });
        //充值
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(v -> {
            if (showDialogListener != null) {
                showDialogListener.onRecharge();
            }
        });
        //设置
        viewDelegate.get(R.id.push_coin_machine_setting_iv).setOnClickListener(v -> {
            if (showDialogListener != null && viewDelegate.get(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                showDialogListener.onSetting();
            } else {
                ToastUtils.showToast(getContext(), "还没有上机，无法使用该功能！");
            }
        });
        //客服
        viewDelegate.get(R.id.push_coin_machine_kefu_btn).setOnClickListener(v -> {
            // A null or empty kf URL makes the button do nothing; otherwise the URL is opened with
            // ACTION_VIEW.
            if (gameItem.getKf_url() == null || gameItem.getKf_url().isEmpty()) {
                return;
            }
            Uri uri = Uri.parse(gameItem.getKf_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

    }

    /**
     * 结果接收
     */
    private void initResultLiveData() {
        /*聊天信息*/
        viewModel.getChatRecordLiveData().observe(getActivity(), chatBeans -> {
            // Observed with the activity as owner, unlike the fragment-owned observers below.
            // Empty lists are skipped, and so are lists whose first record matches lastChat, so a
            // repeated poll does not rebuild the adapter.
            if (chatBeans.size() == 0 || lastChat.equals(chatBeans.get(0).getInfo_id())) {
                return;
            }
            chatList.clear();
            chatList.addAll(chatBeans);
            viewDelegate.setChatRecordAdapter(chatList);
            lastChat = chatBeans.get(0).getInfo_id();
        });

        //状态查询/开始游戏/定时刷新
        viewModel.getIntoRoomLiveData().observe(this, new Observer<GameStartReturn>() {
            @Override
            public void onChanged(@Nullable GameStartReturn gameStartReturn) {
                // Only replies with result code -10 update the screen; null or any other code is
                // ignored.
                if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
                    Log.e(TAG, "IntoRoomLiveData RoomData size=" + gameStartReturn.getRoomData().size());
                    updateData(gameStartReturn);
                }
            }
        });

        //定时刷新
        viewModel.getRefreshRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn != null && -10 == gameStartReturn.getResultCode()) {
                Log.e(TAG, "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());

                updateData(gameStartReturn);
            }
        });

        //上机获取机器：is_game：0为上机成功，1为上机失败重试,-1为余额不足,小于-1为其他原因
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            // A null reply is ignored; otherwise the is_game code and info text go to
            // requestObtainMachineBack.
            if (gameStartReturn == null) {
                return;
            }
            requestObtainMachineBack(gameStartReturn.getIs_game(), gameStartReturn.getInfo());
        });

        //下机
        viewModel.getDownMachineLiveData().observe(this, gameStartReturn -> {
            // Leaving the machine restores the start view and stops and hides the idle countdown.
            viewDelegate.setStartGameView(false);
            if (downTimer != null) {
                downTimer.cancel();
            }
            viewDelegate.hideDownTimerView();
        });

        //退出房间
        viewModel.getSignOutRoomLiveData().observe(this, gameStartReturn -> {

        });

        //操控
        viewModel.getGameOrderLiveData().observe(this, coinAndSwingBean -> {
            Logger.e("操做指令");
            // A reply other than -10 carries the new balance. It is parsed with parseInt, so a
            // non-numeric cost throws, and then stored in gameItem for later balance checks. A
            // null or -10 reply triggers a SEARCH_COIN query instead.
            if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
                int cost = Integer.parseInt(coinAndSwingBean.getCost());
                onGameReturn(coinAndSwingBean.getCionCount());
                isAddMoney = true;
                gameItem.setUser_cost(cost);
                viewDelegate.setUserAccountBalance(cost);
            } else {
                viewModel.postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            }
        });
    }

    /**
     * 请求上机结果返回
     * @param isGame 0成功，-1余额不足，-2退出页面，1失败重试
     * @param info  提示语
     */
    private void requestObtainMachineBack(String isGame, String info) {
        // Code 0 starts the idle timer, or restarts an existing one, and swaps the start button
        // for the push and swing controls.
        if ("0".equals(isGame)) {
            if (downTimer == null) {
                // Runs for Constans.PUSH_COIN_TIME seconds and ticks once a second; the timer
                // holds the activity only weakly.
                downTimer = new MyCountDownTimer(Constans.PUSH_COIN_TIME * 1000, 1000, getActivity());
            }
            downTimer.start();
            viewDelegate.showSwingRodAndCoinView(true);//显示
            viewDelegate.showStartGameView(false);//隐藏
            //上机成功
            if (balanceListener != null) {
                // Starts the once-a-second machine poll; it is skipped when no balance listener
                // was passed in.
                handler.post(operateRunnable);
            }
        } else {
            // Any other code stops the timer. Then -2 shows info and closes the activity, 1 asks
            // for a retry, -1 opens recharge, and unlisted codes do nothing more.
            if (downTimer != null) {
                downTimer.cancel();
            }
            if ("-2".equals(isGame)) {
                ViewUtil.Toast(info);
                getActivity().finish();
            }
            if ("1".equals(isGame)) {
                ViewUtil.Toast("上机失败请重试！");
            }
            if ("-1".equals(isGame) && showDialogListener != null) {
                showDialogListener.onRecharge();
            }
        }
    }

    /**
     * 请求状态/上机返回结果---处理
     */
    private void updateData(GameStartReturn gameStartReturn) {
        /*房间信息*/
        gameItem.setUser_cost(gameStartReturn.getUserCost());//用于操控时余额参数
        if (viewDelegate != null) {
            // The start button shows only while is_gameUser equals the RESERVE index as a string.
            viewDelegate.setStartGameView(String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gameStartReturn.getIs_gameUser()));//是否显示上机按钮
            viewDelegate.setUserAccountBalance(gameStartReturn.getUserCost());//显示余额
        }
        // Outside that state, the countdown and both runnables are stopped. The gameItem balance
        // above is updated even when viewDelegate is null.
        if (!String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gameStartReturn.getIs_gameUser())) {   //非预约阶段取消倒计时
            if (downTimer != null) {
                downTimer.cancel();
            }
            viewDelegate.hideDownTimerView();
            removerAutoRunnable();

        }
    }

    /**
     * Drives the push button: press and release swap its drawable. Release either pushes once or,
     * while auto push is on, turns auto push off and still pushes once.
     */
    public class MyTouchListener implements View.OnTouchListener {
        private Runnable runnable;

        public MyTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event consumes the whole gesture, so the view's own click
            // handling never runs.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.ic_btn_push_coin_pressed);
                    openCannonDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
                    //余额不足
                    if (gameItem.getUser_cost() < gameItem.getMachine_price()) {
                        // A release with a balance below the price opens recharge and sends no
                        // order.
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                        return true;
                    }

                    if (musicListener != null) {//推币按钮
                        musicListener.onOperationMusic(PushingCoinsActivity.COIN_MUSIC_STATE);
                    }
                    // isAutoPush lives on the activity. Clearing it and removing the runnable ends
                    // the coinRunnable loop, and the tap still pushes one coin.
                    if (gameActivity.isAutoPush) {//自动推币时，单次点击取消
                        gameActivity.isAutoPush = false;
                        v.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
                        ToastUtils.showToast(getContext(), "取消自动投币");
                        handler.removeCallbacks(runnable);
                        isClick = false;
                        isAddMoney = false;
                        onPushCoin();
                    } else {
                        onPushCoin();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 是否可以单击取消
     */
    private boolean isClick = true;
    /**
     * Sets isClick back to true; isClick is cleared when a tap cancels auto push.
     */
    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    /**
     * 开启/关闭自动推币,每1000/mProgress毫秒推币一次
     *
     * @param auto 开启自动
     * @param mProgress 推币倍率
     */
    public void setAutoPush(boolean auto, int mProgress) {
        Logger.e(mProgress + "");
        // Removes any pending coinRunnable first, so repeated calls never run two loops. With auto
        // on, it posts immediately, so the first push happens now and later ones follow every 1000
        // / mProgress ms.
        handler.removeCallbacks(coinRunnable);
        this.mProgress = mProgress;
        if (auto) {
            handler.post(coinRunnable);
            push_coin_machine_coin_btn.setBackgroundResource(R.drawable.ic_btn_push_coin_pressed);
        } else {

            // Turning auto push off only removes the loop above and restores the idle drawable.
            push_coin_machine_coin_btn.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
        }


    }


    /**
     * 操作指令发送
     */
    public void postGameOrder(int type, GameItem gameItem) {
        // Order type 0 is never sent.
        if (type == 0) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", gameItem.getUser_id());
            jsonObject.put("machine_id", gameItem.getMachine_id());
            jsonObject.put("machine_alias", gameItem.getMachine_alias());
            jsonObject.put("message", String.valueOf(type));
            jsonObject.put("user_code", gameItem.getUser_code());
            //生成六位随机数
            double v = Math.random();
            // Math.random is in [0, 1), so v * 9 + 1 is in [1, 10) and rand falls in
            // 100000..999999; e.g. v = 0.5 gives 100000 * 5.5 = 550000.
            int rand = (int) (100000 * (v * 9 + 1));
            jsonObject.put("rand", rand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", jsonObject.toString());


        // Sends the JSON as the mapStr form field, with the order type as the request id so both
        // callbacks receive it as id.
        OkHttpUtils.post()
                .id(type)
                .url("https://app.example/Web/doll_TuiBiJi.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure is reported to the OnGameOrderCallBack
                                // observer held by NotificationCenter.
                                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                                // An empty body or the literal text error counts as a failed
                                // reply.
                                if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                                    CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                                    coinAndSwingBean.setResultCode(-10);
                                    if (coinAndSwingBean.getResultCode() != -10) {
                                        int cost = Integer.parseInt(coinAndSwingBean.getCost());
                                        onGameReturn(coinAndSwingBean.getCionCount());
                                        isAddMoney = true;
                                        gameItem.setUser_cost(cost);
                                        viewDelegate.setUserAccountBalance(cost);
                                    }
                                } else {
                                    try {
                                        // A parsed reply whose result code is not -10 updates the
                                        // shown win count, the gameItem balance and the balance
                                        // view; a null parse result is dropped.
                                        CoinAndSwingBean coinAndSwingBean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                                        if (coinAndSwingBean == null) {
                                            return;
                                        }
                                        if (coinAndSwingBean.getResultCode() != -10) {
                                            int cost = Integer.parseInt(coinAndSwingBean.getCost());
                                            onGameReturn(coinAndSwingBean.getCionCount());
                                            isAddMoney = true;
                                            gameItem.setUser_cost(cost);
                                            viewDelegate.setUserAccountBalance(cost);
                                        }

                                    } catch (Exception e) {
                                        // Parse or number errors are printed and leave the balance
                                        // unchanged.
                                        e.printStackTrace();
                                        CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                                        coinAndSwingBean.setResultCode(-10);
                                        if (coinAndSwingBean.getResultCode() != -10) {
                                            int cost = Integer.parseInt(coinAndSwingBean.getCost());
                                            onGameReturn(coinAndSwingBean.getCionCount());
                                            isAddMoney = true;
                                            gameItem.setUser_cost(cost);
                                            viewDelegate.setUserAccountBalance(cost);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * 移除发射重复
     */
    public void removerAutoRunnable() {
        // Stops both self-reposting loops and returns the push button to clickable with its
        // unpressed drawable; the null check covers calls made before the button field is set.
        handler.removeCallbacks(operateRunnable);
        handler.removeCallbacks(coinRunnable);

        if (push_coin_machine_coin_btn != null) {
            push_coin_machine_coin_btn.setClickable(true);
            push_coin_machine_coin_btn.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
        }
    }

    /**
     * Every push sends PUSH_COIN and restarts the idle countdown from its full length, so the
     * player stays on the machine while still pushing.
     */
    private void onPushCoin() {
        //推币
        viewModel.postGameOrder(GameOrderType.PUSH_COIN.getIndex(), gameItem);
        // Cancelling before start drops the old countdown's pending tick, so two tick streams
        // never overlap.
        if (downTimer != null) {
            downTimer.cancel();
        }
        //重新倒计时处理
        if (downTimer == null) {
            downTimer = new MyCountDownTimer(Constans.PUSH_COIN_TIME * 1000, 1000, getActivity());
        }
        downTimer.start();
    }


    /**
     * An empty count means 0, and a non-numeric one throws in parseInt. A count above 0 plays the
     * win sound, restarts an existing idle timer and shows the count.
     */
    public void onGameReturn(String cionCount) {
        Logger.e("操做指令");
        int gameReturn = TextUtils.isEmpty(cionCount) ? 0 : Integer.parseInt(cionCount);
        if (gameReturn > 0) {

            if (musicListener != null) {//出币
                Logger.d();
                musicListener.onOperationMusic(PushingCoinsActivity.GET_COIN_MUSIC_STATE);
            }
            if (downTimer != null) {
                downTimer.cancel();
                downTimer.start();
            }
            viewDelegate.setGameReturn(gameReturn);
        }
    }

    /**
     * 发送评论--游戏页面
     */
    private void sendComment(String content) {
        // The input is cleared before the null check, so the text is dropped even when gameItem is
        // missing.
        viewDelegate.cleanCommentContent();
        if (gameItem == null) {
            return;
        }
        viewModel.sendComment(getContext(), gameItem.getMachine_id(), gameItem.getUser_id(), gameItem.getUser_code(), content, gameItem.getMachine_group_num());
        viewDelegate.setShowSoftDisk(false);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and both loops before super.onDestroy; nulling downTimer makes the later
        // null checks skip it.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        viewDelegate.closeCountdownDialog();
        removerAutoRunnable();
        super.onDestroy();
    }

    /**
     * 定时器
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Holds the activity weakly so the pending timer does not keep it alive; both callbacks do
         * nothing once it is gone.
         */
        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // A finishing activity is skipped as well, so no OUT_GAME order is sent while the
            // screen closes.
            if (weakReference.get() == null || weakReference.get().isFinishing()) {
                return;
            }

            //下机
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);

            // After sending OUT_GAME, this closes the countdown, setting and recharge dialogs and
            // puts the start-game view back. Only the poll loop is removed here.
            viewDelegate.closeCountdownDialog();
            if (showDialogListener != null) {
                showDialogListener.onSettingDialogDismiss();
                showDialogListener.onRechargeDialogDismiss();
            }
            viewDelegate.hideDownTimerView();
            viewDelegate.showStartGameView(true);//上机可用
            viewDelegate.showSwingRodAndCoinView(false);
            handler.removeCallbacks(operateRunnable);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (weakReference.get() == null) {
                return;
            }
            // Whole seconds left, rounded down: 4,999 ms gives 4.
            long remain = millisUntilFinished / 1000;
            viewDelegate.setDownTimer(remain);
            // At exactly PUSH_COIN_TIME_LAST seconds, the countdown dialog opens. Its action
            // pushes, which restarts the timer, only when the balance is above 0 and at least the
            // price; otherwise it opens recharge.
            if (remain == Constans.PUSH_COIN_TIME_LAST) {
                viewDelegate.showCountdownDialog(getChildFragmentManager(), () -> {
                    //余额大于单次消耗才启动该功能
                    if (gameItem.getUser_cost() > 0 && gameItem.getUser_cost() >= gameItem.getMachine_price()) {
                        onPushCoin();
                    } else {
                        //打开充值
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                    }
                });
            }
            // From that second down, the dialog's text follows the remaining seconds on each tick.
            if (remain <= Constans.PUSH_COIN_TIME_LAST) {
                viewDelegate.setCountdownText(remain);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("PushCoinsFragment");
    }

}
