/*
 * Drives one player's screen for a remote cannon-style arcade machine. It shows or hides the
 * control panel as a round starts and ends, turns joystick and button touches into machine orders,
 * and runs the cash-out flow. A cash-out first snapshots state and shows a wait dialog. A saved or
 * captured screenshot is then uploaded on a worker thread, and the returned image URL reaches
 * imageHandler, which posts the settlement order whose result arrives in returnCheckBalances. A
 * static Handler drives a three-second poll for the announcement and chat list, and also schedules
 * the auto coin and auto fire runnables, whose per-second rates are sent to the server from a
 * settings dialog opened by a long press.
 */
package talrovik.game.fragment;

import okhttp3.Call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.dcloud.common.adapter.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.AppInfoHelper;
import talrovik.Utilities.BitMapHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.ToastUtils;
import talrovik.base.Constant;
import talrovik.bean.GeneralBean;
import talrovik.bean.RechargeBean;
import talrovik.enums.GameOrderType;
import talrovik.enums.GameRoomOrderType;
import talrovik.enums.MyGameStatusType;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.game.base.frt.BaseGameFragment;
import talrovik.game.bean.GameStartReturn;
import talrovik.game.view.MaskImageView;
import talrovik.game.view.MojieGameUserView;
import talrovik.model.BaseAppModel;
import talrovik.notificationframe.callback.user.GetMyCoinCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;
import talrovik.pushingCoins.fragment.TextEditTextView;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.UploadUtil;
import talrovik.tuibiji.view.MyTextView;
import talrovik.tuibiji.view.PushCoinSettingDialog;
import talrovik.ui.adapter.ChatRecordAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the base game fragment by supplying view ids, order types, drawables and the layout
 * through its overrides. It is also the click listener for every view registered with
 * setOnClickListener(this).
 */
public class OpenFireGameFragment extends BaseGameFragment implements View.OnClickListener {

    /**
     * The tag takes the activity's simple name, so log lines and the analytics page start and end
     * calls in onResume and onPause carry the activity's name rather than this fragment's.
     */
    public static final String TAG = OpenFireGameActivity.class.getSimpleName();

    /**
     * Container of the four direction buttons; like rightButtonLayout, it is visible only between
     * startGame and endGame.
     */
    private RelativeLayout frt_mojie_rl_mover;
    private LinearLayout rightButtonLayout;

    /**
     * 上下左右
     */
    private Button fire_machine_upward_btn;
    private Button fire_machine_down_btn;
    private Button fire_machine_left_btn;
    private Button fire_machine_right_btn;

    /**
     * 待机启动的Button
     */
    private Button startButton;
    private MaskImageView push_coin_machine_comment_iv;

    /**
     * 投币按钮
     */
    private MaskImageView ibtCoin;
    /**
     * Cash-out button; startGame shows it only when the screen is not in hidden-controls mode, and
     * endGame or a settled cash-out hides it again.
     */
    private MaskImageView ibtOutMoney;
    /**
     * 加强炮按钮
     */
    private MaskImageView ibtStrengthenCannon;
    /**
     * 发炮按钮
     */
    private MaskImageView ibtOpenCannon;
    /**
     * 显示当前游戏用户的文本
     */
    private MojieGameUserView gameUserView;
    /**
     * tvMyCoin shows the balance text written on each timed refresh; tvOneTimeCoin shows the price
     * of one push, set once in initView.
     */
    private TextView tvMyCoin, tvOneTimeCoin, tvServiceTime;

    private MyTextView tvTimeView;
    private TextView tvCharterCardCountDown;
    /**
     * Back button whose visibility also serves as the full-screen mode flag: INVISIBLE means the
     * overlay controls are hidden (see the open_fire_close_all click).
     */
    private MaskImageView miBack;
    private String user_id;
    /**
     * Kept in step with gameActivity.game when the player switches machine, because
     * queryAnnouncement reads this copy.
     */
    private String machine_id; // 房间id

    /**
     * Written only by onConnected; the start, cash-out and charter-card clicks refuse to act while
     * it is false.
     */
    private boolean mIsConnected = false;

    private float downX = 0;

    private Animation gameAddCoinAnimation1, gameAddCoinAnimation2, gameAddCoinAnimation3;
    private TextView mTxtMoney1, mTxtMoney2, mTxtMoney3;

    /**
     * Becomes true after the first TIMED_REFRESH result; until then a start click takes only the
     * entry screenshot and does not open the start dialog.
     */
    private boolean getTimeRefresh = false;

    TextView mFireAnnouncement;
    ListView chatListView;
    private LinearLayout seePeopleRootView;


    private MaskImageView openFireCloseAll;//全屏按钮
    private CheckBox push_coin_sound;

    /**
     * Last announcement text shown, so an unchanged notice is not set again on every poll.
     */
    String mLastInfoData = "";

    /**
     * Text of the newest chat entry from the previous poll; the list scrolls back to the top only
     * when this changes.
     */
    String lastChat = "";
    /**
     * The same list object is given to the adapter once and then cleared and refilled on each
     * poll, so the adapter sees new data without being rebuilt.
     */
    List<ChatBean> chatBeans;
    ChatRecordAdapter adapterChat = null;

    private TextEditTextView mEdtComment;
    private LinearLayout test_chat_linearLayout;
    private RelativeLayout traceroute_rootview;

    /**
     * Direction flags: at most one is true, marking the direction whose move order was sent last,
     * so a repeated press in that direction sends nothing more.
     */
    private boolean isLeft = false;
    private boolean isRight = false;
    private boolean isMove = false;
    private boolean isBottom = false;
    private boolean isTop = false;

    /**
     * Sent with the settlement order; every cash-out path and every settled result reset it to 0.
     */
    private int count = 0;
    /**
     * Chooses the settlement order in imageHandler: true (set by outMoney) sends selectCoin(),
     * false (set by outGameMoney, the leave-room path) sends MJ_OUT_MONEY.
     */
    private Boolean isOutMoney = true; //是否是翻烤

    /**
     * Receives the uploaded screenshot URL from the worker thread in uploadImgsToWeb and from
     * uploadPic's callback, so the settlement order is posted from this handler's thread. An empty
     * URL means the upload or its parsing failed; the wait dialog is then dismissed and no
     * settlement is sent.
     */
    Handler imageHandler = new Handler() {//截图上传后，用服务器返回的图片url通知服务器退币
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("img_url");

            if (!val.isEmpty()) {
                Log.d(TAG, "发起结算 isOutMoney = " + isOutMoney);
                if (isOutMoney) { //如果是翻烤
                    postGameOrder(selectCoin(), count, val); //selectCoin() 是退币指令
                } else {
                    postGameOrder(GameOrderType.MJ_OUT_MONEY, count, val);
                }
            } else {
                dismissWaitSixDialog();
            }
        }
    };

    /**
     * Reports the seat-taking screenshot URL to the server together with user id, user code and
     * machine alias. The reply is ignored either way, and the URL is sent even when it is empty.
     */
    Handler entryRoomImageHandler = new Handler() { //入座截图上传后，上报截图地址
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("img_url");

            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", Constant.LoginInfo.userInfo.getId());
            params.put("user_code", Constant.LoginInfo.userInfo.getUser_code());
            params.put("machine_alias", gameActivity.game.getMachine_alias());
            params.put("game_url", val);

            HttpHelper.requestData("https://api.service.example/DaiShu_Web/screenshotWhenComputer.do", params, RechargeBean.class, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(Object response) {

                }

                @Override
                public void onFailure() {

                }
            });
        }
    };

    private InputMethodManager imm;

    /**
     * Hold time in milliseconds, compared with the press duration in MyTouchListener: a release
     * after 1000 ms or more counts as a long press and opens the auto settings dialog.
     */
    private static final int AUTOMATIC_TIME = 1000;


    /**
     * Static, so every instance of this fragment posts its polling and auto runnables to this one
     * Handler; that is why onPause and the machine switch remove each runnable explicitly.
     */
    private static final Handler handler = new Handler();

    /**
     * The overrides from here on give the base fragment this machine's order indices, drawables,
     * view ids and views; the returned views are non-null only after initView has run.
     */
    @Override
    protected int initPostCoinOrder() {
        return GameOrderType.MJ_PUSH_COIN.getIndex();
    }

    @Override
    public int startGameBtnBackground() {
        return R.drawable.select_btn_start_fire;
    }

    @Override
    public int othersGameBtnBackground() {
        return R.drawable.ic_in_the_game;
    }

    @Override
    protected int initOpenFireOrder() {
        return GameOrderType.MJ_OPEN_FIRE.getIndex();
    }

    @Override
    protected int getMyLayout() {
        return R.layout.open_fire_layout;
    }

    @Override
    protected int getCountdownId() {
        return R.id.test_A1_time;
    }

    @Override
    protected MyTextView getCountdownView() {
        return tvTimeView;
    }

    @Override
    protected TextView getCharterCardCountdownView() {
        return tvCharterCardCountDown;
    }

    @Override
    protected String getGameResUrl() {
        return "https://api.service.example/DaiShu_Web/doll_WanShengYe.do";
    }

    @Override
    protected int getMyCoinCountViewId() {
        return R.id.test_current_user_money;
    }

    @Override
    protected TextView getMyCoinCountView() {
        return tvMyCoin;
    }

    @Override
    protected TextView getServiceTimeView() {
        return tvServiceTime;
    }

    @Override
    protected Button getStartGameView() {
        return startButton;
    }

    @Override
    protected MaskImageView getPushCoinView() {
        return ibtCoin;
    }

    @Override
    protected int initCountdownTime() {
        return 180;
    }

    /**
     * Returns the screen to the idle state: control panels and cash-out button hidden, start
     * button shown. Each check skips a setVisibility call that would change nothing.
     */
    @Override
    protected void endGame() {
        if (View.GONE != rightButtonLayout.getVisibility()) {
            rightButtonLayout.setVisibility(View.GONE);
        }
        if (View.GONE != frt_mojie_rl_mover.getVisibility()) {
            frt_mojie_rl_mover.setVisibility(View.GONE);
        }

        if (View.GONE != ibtOutMoney.getVisibility()) {
            ibtOutMoney.setVisibility(View.GONE);
        }

        if (View.VISIBLE != startButton.getVisibility()) {
            startButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reverse of endGame. The cash-out button is shown only while miBack is visible, because in
     * full-screen mode the overlay buttons stay invisible and the full-screen toggle shows this
     * one again later.
     */
    @Override
    protected void startGame() {
        if (View.VISIBLE != rightButtonLayout.getVisibility()) {
            rightButtonLayout.setVisibility(View.VISIBLE);
        }
        if (View.VISIBLE != frt_mojie_rl_mover.getVisibility()) {
            frt_mojie_rl_mover.setVisibility(View.VISIBLE);
        }

        if (miBack.getVisibility() == View.VISIBLE) {
            if (View.VISIBLE != ibtOutMoney.getVisibility()) {
                ibtOutMoney.setVisibility(View.VISIBLE);
            }
        }

        if (View.GONE != startButton.getVisibility()) {
            startButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected GameOrderType pushCoin() {
        return GameOrderType.MJ_PUSH_COIN;
    }

    @Override
    protected GameOrderType selectCoin() {
        return GameOrderType.MJ_SELECT_ICON;
    }

    /**
     * Called when the play time runs out: closes any auto settings dialog, marks the status as a
     * timed-out cash-out and stops the countdown, then starts the same cash-out flow a player
     * request uses.
     */
    @Override
    public void onEndGameTime() {
        dismissPushCoinSettingDialog(); //如果有自动设置弹窗要消失掉
        myGameStatusType = MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN;
        removerCountdownRun();
        outMoney();
    }

    @Override
    public void onGameReturn(String data) {
    }

    /**
     * Shows the head count as the size of roomData, so three entries give "3人". It then passes the
     * room and seat lists to their adapters; the seat adapter may not exist yet, hence its null
     * check.
     */
    @Override
    protected void gameRoomInfo(String productId, GameRoomOrderType orderType, boolean isGameUser, String isGame, GameStartReturn gameStartReturn) {
        personCount.setText(gameStartReturn.getRoomData().size() + "人");
        personDescription.setText("在房间");
        liveTitleRightUserIconAdapter.setRoomUserList(gameStartReturn.getRoomData());
        if (positionAdapter != null) {
            positionAdapter.setRoomUserList(gameStartReturn.getPositionData());
        }
    }

    /**
     * Must run before setView and before any override that returns a view, since it fills the view
     * fields. It also registers this fragment with the application object so other code can reach
     * the current instance there.
     */
    @Override
    protected void initView(View view) {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        BocaiApplication.getInstance().setOpenFireGameFragment(this);

        startButton = (Button) view.findViewById(getStartGameViewId());
        rightButtonLayout = (LinearLayout) view.findViewById(R.id.frt_mojie_right_bottom_layout);
        ibtCoin = (MaskImageView) view.findViewById(getPushCoinViewId());

        ibtStrengthenCannon = (MaskImageView) view.findViewById(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon);
        ibtOpenCannon = (MaskImageView) view.findViewById(R.id.frt_mojie_right_bottom__ibtn_open_cannon);

        frt_mojie_rl_mover = (RelativeLayout) view.findViewById(R.id.frt_mojie_rl_mover);

        fire_machine_upward_btn = (Button) view.findViewById(R.id.fire_machine_upward_btn);
        fire_machine_down_btn = (Button) view.findViewById(R.id.fire_machine_down_btn);
        fire_machine_left_btn = (Button) view.findViewById(R.id.fire_machine_left_btn);
        fire_machine_right_btn = (Button) view.findViewById(R.id.fire_machine_right_btn);

        tvMyCoin = (TextView) view.findViewById(getMyCoinCountViewId());
        tvOneTimeCoin = (TextView) view.findViewById(R.id.test_one_time_money);

        tvServiceTime = (TextView) view.findViewById(R.id.tv_time);
        tvTimeView = (MyTextView) view.findViewById(getCountdownId());
        tvCharterCardCountDown = (TextView) view.findViewById(R.id.tv_charter_card_count_down);


        ibtOutMoney = (MaskImageView) view.findViewById(R.id.out_money_btn);
        mFireAnnouncement = (TextView) view.findViewById(R.id.fire_tv_announcement);

        seePeopleRootView = (LinearLayout) view.findViewById(R.id.see_people_root_view);

        openFireCloseAll = (MaskImageView) view.findViewById(R.id.open_fire_close_all);
        openFireCloseAll.setOnClickListener(this);
        ibtStrengthenCannon.setOnClickListener(this);
        push_coin_machine_comment_iv = (MaskImageView) view.findViewById(R.id.push_coin_machine_comment_iv);
        push_coin_machine_comment_iv.setOnClickListener(this);

        miBack = (MaskImageView) view.findViewById(R.id.test_btn_back);

        mTxtMoney1 = (TextView) view.findViewById(R.id.tuibi_money);
        mTxtMoney2 = (TextView) view.findViewById(R.id.tuibi_money2);
        mTxtMoney3 = (TextView) view.findViewById(R.id.tuibi_money3);


        view.findViewById(R.id.ibtn_game_kefu).setOnClickListener(this);
        view.findViewById(R.id.test_btn_add_money).setOnClickListener(this);

        view.findViewById(R.id.iv_charter_card).setOnClickListener(this);
        // Price of one coin push; it is also the unit for the start check and for the 20-push
        // auto-coin threshold.
        tvOneTimeCoin.setText(String.valueOf(gameActivity.game.getMachine_price()));

        push_coin_sound = (CheckBox) view.findViewById(R.id.mojie_sound);
        // The icon starts from the saved music preference: "1" shows the sound-on icon, and any
        // other value, empty or missing, shows the muted one.
        if (gameActivity.game != null && !TextUtils.isEmpty(gameActivity.game.getUser_is_music()) && gameActivity.game.getUser_is_music().equals("1")) {
            push_coin_sound.setBackgroundResource(R.drawable.push_icon_sound);
        } else {
            push_coin_sound.setBackgroundResource(R.drawable.push_icon_muke);
        }
        // Checked means muted: the listener swaps the icon, stops or resumes the activity's music,
        // and records the choice through setBgMusic.
        push_coin_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    push_coin_sound.setBackgroundResource(R.drawable.push_icon_muke);
                    gameActivity.removeMusic();
                    gameActivity.setBgMusic(false);
                } else {
                    push_coin_sound.setBackgroundResource(R.drawable.push_icon_sound);
                    gameActivity.playMusic();
                    gameActivity.setBgMusic(true);
                }
            }
        });

        TextView machineId = (TextView) view.findViewById(R.id.tv_game_position);
        machineId.setText(gameActivity.game.getMachine_number());
        user_id = gameActivity.game.getUser_id();
        machine_id = gameActivity.game.getMachine_id();
        gameUserView = (MojieGameUserView) view.findViewById(R.id.push_coin_machine_game_user);


        initCount(view);

        chatListView = (ListView) view.findViewById(R.id.push_coin_machine_chat_lv);
        mEdtComment = (TextEditTextView) view.findViewById(R.id.test_chat_edt);
        test_chat_linearLayout = (LinearLayout) view.findViewById(R.id.test_chat_ll);
        traceroute_rootview = (RelativeLayout) view.findViewById(R.id.traceroute_rootview);
        traceroute_rootview.setOnClickListener(this);

        // When the edit text reports the keyboard being dismissed, an open chat bar is hidden and
        // any half-typed text is discarded.
        mEdtComment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                    test_chat_linearLayout.setVisibility(View.GONE);
                    mEdtComment.setText("");
                }
            }
        });
        // 点击发送按钮
        view.findViewById(R.id.test_chat_send).setOnClickListener(v -> {
            // Whitespace-only input counts as empty and only shows a toast. Otherwise the comment
            // is sent and the chat bar is toggled, which hides it because it was open for typing.
            String comment = mEdtComment.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                sendComment(comment);
                // 隐藏 评论输入框跟按钮
                setBtnHideShowComment();
            } else {
                Toast("内容不能为空");
            }
        });
    }



    /**
     * Toggles the chat input bar. When showing it, the method makes the edit text focusable and
     * requests focus so typing can start without another tap.
     */
    public void setBtnHideShowComment() {
        if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
            test_chat_linearLayout.setVisibility(View.GONE);
        } else {
            test_chat_linearLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    /**
     * Clears the field before sending, then posts with the current machine and user ids and hides
     * the keyboard; if there is no game object the text is dropped.
     */
    private void sendComment(String comment) {
        cleanCommentContent();
        if (gameActivity.game != null) {
            sendComment(gameActivity.game.getMachine_id(),
                    gameActivity.game.getUser_id(),
                    gameActivity.game.getUser_code() + "",
                    comment);
            setShowSoftDisk(false);
        }
    }

    /**
     * Shows or hides the soft keyboard against the fragment's root view, held in the base class
     * field view.
     */
    public void setShowSoftDisk(boolean show) {
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 清除评论输入框的内容
     */
    public void cleanCommentContent() {
        mEdtComment.setText("");
    }

    /**
     * Removing before posting keeps a single polling chain alive even if onResume runs again
     * without a pause; the first query runs at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(announcementCannonRunnable);
        handler.post(announcementCannonRunnable);
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Wires click and touch handling after initView. The coin and fire buttons use MyTouchListener
     * instead of a click listener so hold time can be measured; types 5 and 6 select the coin and
     * fire behaviour.
     */
    @Override
    protected void setView() {
        startButton.setOnClickListener(this);
        ibtOutMoney.setOnClickListener(this);
        miBack.setOnClickListener(this);
        initMoverView();

        gameAddCoinAnimation1 = getGameAddCoinAnimation(mTxtMoney1, R.anim.jinbi2);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(mTxtMoney2, R.anim.jinbi2);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(mTxtMoney3, R.anim.jinbi2);

        ibtCoin.setOnTouchListener(new MyTouchListener(5, coinRunnable, "投币"));
        ibtOpenCannon.setOnTouchListener(new MyTouchListener(6, openCannonRunnable, "发炮"));
    }

    /**
     * Each direction button sends its move order on press and a stop order on release or cancel;
     * returning true keeps the rest of the gesture coming to the same listener.
     */
    private void initMoverView() {
        fire_machine_upward_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveTop(GameOrderType.MJ_MOVE_TOP);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveStop();

                        break;

                }
                return true;
            }
        });

        fire_machine_down_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveBottom(GameOrderType.MJ_MOVE_BOTTOM);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveStop();

                        break;

                }
                return true;
            }
        });

        fire_machine_left_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveLeft(GameOrderType.MJ_MOVE_LEFT);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveStop();

                        break;

                }
                return true;
            }
        });

        fire_machine_right_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveRight(GameOrderType.MJ_MOVE_RIGHT);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        moveStop();

                        break;

                }
                return true;
            }
        });
    }

    /**
     * Sends the move order only when this direction is not already active, and clears the others.
     * Example: up pressed sends an order; down pressed sends one and clears up; down pressed again
     * sends nothing.
     */
    private void moveTop(GameOrderType gameOrder) {
        if (!isTop) {
            isTop = true;
            isBottom = false;
            isLeft = false;
            isRight = false;
            Log.e("move---->", "moveTop");
            moveOrder(gameOrder);
        }
    }

    private void moveBottom(GameOrderType gameOrder) {
        if (!isBottom) {
            isBottom = true;
            isLeft = false;
            isRight = false;
            isTop = false;
            moveOrder(gameOrder);
        }
    }

    private void moveLeft(GameOrderType gameOrder) {
        if (!isLeft) {
            isLeft = true;
            isRight = false;
            isBottom = false;
            isTop = false;
            moveOrder(gameOrder);
        }
    }

    private void moveRight(GameOrderType gameOrder) {
        if (!isRight) {
            isRight = true;
            isLeft = false;
            isBottom = false;
            isTop = false;
            moveOrder(gameOrder);
        }
    }

    /**
     * Posts the order from a new thread, so the touch callback returns without waiting for
     * postGameOrder.
     */
    private void moveOrder(GameOrderType gameOrderType) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                postGameOrder(gameOrderType);
            }
        }.start();
    }

    /**
     * isMove is never set to true in this class, so every release or cancel clears all direction
     * flags and sends the stop order, which lets the next press in any direction send again. The
     * stop order is posted on the calling touch thread, not a new one.
     */
    private void moveStop() {
        if (!isMove) {
            isMove = false;
            isRight = false;
            isLeft = false;
            isBottom = false;
            isTop = false;
            Log.e(TAG, "move---->停止移动");
            postGameOrder(GameOrderType.MJ_STOP_ORDER);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frt_mojie_btn_start_game:
                // Start needs a connection, a click that is not a rapid repeat and at least one
                // push worth of coins. Example with price 10: a balance of 8 opens the recharge
                // dialog; a balance of 10 takes the entry screenshot and sets WAITING_GAME.
                if (!mIsConnected) {
                    ToastUtils.showToast(getContext(), "网络出错，请稍后测试！");
                    return;
                }
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (myCoin >= gameActivity.game.getMachine_price()) {
                    Logger.d("mIsConnected = true isNeedEntryRoomCapturePic = true 点击开始按钮调用截图");
                    ((OpenFireGameActivity) getActivity()).savePicture(1);
                    myGameStatusType = MyGameStatusType.WAITING_GAME;
                    // The start dialog opens only after a timed refresh has delivered a balance.
                    // The balance is checked again and published to GetMyCoinCallBack observers
                    // before the dialog opens.
                    if (getTimeRefresh) {
                        if (myCoin >= gameActivity.game.getMachine_price()) {
                            NotificationCenter.INSTANCE.getObserver(GetMyCoinCallBack.class).onGetMyCoinSuc(myCoin);
                            showStartInitDialog();
                        } else {
                            showRechargeDialog();
                        }
                    }
                } else {
                    showRechargeDialog();
                }
                break;
            case R.id.frt_mojie_right_bottom__ibt_strengthen_cannon:
                postGameOrder(GameOrderType.MJ_UPGRADE_CANNON);
                break;
            case R.id.frt_mojie_right_bottom__ibtn_open_cannon:
                postGameOrder(GameOrderType.MJ_OPEN_FIRE);
                break;
            // Tapping the background closes an open chat bar and hides the keyboard.
            case R.id.traceroute_rootview:
                if (test_chat_linearLayout != null && test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                    test_chat_linearLayout.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.push_coin_machine_comment_iv:
                setBtnHideShowComment();
                break;
            // Auto coin and auto fire are switched off before leaving or before asking to cash
            // out.
            case R.id.test_btn_back:
                removerAutoRunnable();
                backGame();
                break;

            case R.id.test_btn_add_money:
                showRechargeDialog();
                break;

            // Cash-out asks for confirmation first. Auto modes are stopped before the dialog opens
            // so no pushes or shots are scheduled while it is shown.
            case R.id.out_money_btn:
                if (mIsConnected) {
                    removerAutoRunnable();
                    showOutMoneyConfirmDialog();
                } else {
                    ToastUtils.showToast(getContext(), "网络出错，请稍后测试！");
                }
                break;
            // Opens the customer-service URL in whatever app handles ACTION_VIEW; nothing happens
            // when the URL is null or empty.
            case R.id.ibtn_game_kefu:
                if (gameActivity.game.getKf_url() != null && !gameActivity.game.getKf_url().isEmpty()) {
                    Uri uri = Uri.parse(gameActivity.game.getKf_url());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.iv_charter_card://包机卡
                if (!mIsConnected) {
                    ToastUtils.showToast(getContext(), "网络出错，请稍后测试！");
                    return;
                }
                showCharterCardDialog();
                break;
            // Toggles the overlay controls with INVISIBLE rather than GONE, so the remaining views
            // keep their positions. The cash-out button is changed only while the control panel is
            // visible, that is during a game, so an idle screen never gains a cash-out button.
            case R.id.open_fire_close_all: //全屏按钮
                if (miBack.getVisibility() == View.VISIBLE) { //隐藏
                    miBack.setVisibility(View.INVISIBLE);
                    if (rightButtonLayout.getVisibility() == View.VISIBLE) {
                        ibtOutMoney.setVisibility(View.INVISIBLE);
                    }

                    seePeopleRootView.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ibtn_game_kefu).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.push_coin_machine_comment_iv).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.my_money).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.test_btn_add_money).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.iv_charter_card).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.mojie_sound).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.fire_tv_announcement).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tv_game_position).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);


                    openFireCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.fire_close_icon));
                } else { //显示
                    miBack.setVisibility(View.VISIBLE);
                    if (rightButtonLayout.getVisibility() == View.VISIBLE) {
                        ibtOutMoney.setVisibility(View.VISIBLE);
                    }

                    seePeopleRootView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ibtn_game_kefu).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.push_coin_machine_comment_iv).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.my_money).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.test_btn_add_money).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_charter_card).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.mojie_sound).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.fire_tv_announcement).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_game_position).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);

                    openFireCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.fire_open_icon));
                }

                break;
        }
    }

    /**
     * Player-confirmed cash-out: marks the status and isOutCoins, then runs outMoney so that
     * settlement goes through selectCoin().
     */
    @Override
    protected void onIsOutMoneyClickListener() {
        myGameStatusType = MyGameStatusType.MJ_GAME_OUT_COIN;
        isOutCoins = true;
        outMoney();
    }

    /**
     * Asks before leaving only when this user is playing and the cash-out button is visible;
     * otherwise the activity closes at once.
     */
    public void backGame() {
        if (isMyGame() && ibtOutMoney.getVisibility() == View.VISIBLE) {
            showMojieBackDialog();

        } else {
            getActivity().finish();
        }

    }

    /**
     * Confirmed leave during a game: takes the isOutMoney=false path, whose MJ_OUT_MONEY result
     * leaves the room and closes the activity in returnCheckBalances.
     */
    @Override
    protected void onBackClickListener() {
        isBackOut = true;
        outGameMoney();
    }

    /**
     * Switches to another machine. It stops the countdown and every runnable on the shared
     * handler, ends the activity's runnables, then rewrites the game object's id, alias and
     * number, saves it as JSON through the user model and sends ROOM_DUMP. The old id is read
     * before it is overwritten because the room order needs it, and the finishing check is
     * repeated after endRunnable.
     */
    @Override
    protected void onDumpConfirmClickListener(String machine_id, String machineAlias, String machineNumber) { //换机
        if (null == gameActivity || gameActivity.isFinishing()) {
            return;
        }
        removerCountdownRun();

        handler.removeCallbacks(announcementCannonRunnable);
        handler.removeCallbacks(openCannonRunnable);
        handler.removeCallbacks(coinRunnable);
        handler.removeCallbacks(strengthenCannonRunnable);

        gameActivity.endRunnable();
        if (null == gameActivity || gameActivity.isFinishing()) {
            return;
        }
        String gameId = gameActivity.game.getMachine_id();
        gameActivity.game.setMachine_alias(machineAlias);
        gameActivity.game.setMachine_id(machine_id);
        this.machine_id = machine_id;
        gameActivity.game.setMachine_number(machineNumber);
        BaseAppModel.INSTANCE.userModel().setUserInfo(GsonUtils.toJson(gameActivity.game));
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ROOM_DUMP, gameId);
    }

    /**
     * Runs after a machine switch succeeds: shows the new machine number, refreshes at once and
     * restarts polling after 2000 ms, removing any pending poll first so only one chain runs.
     */
    @Override
    public void onGameRoomOrderSuc() {
        if (null == gameActivity || gameActivity.isFinishing()) {
            return;
        }
        TextView machineId = (TextView) view.findViewById(R.id.tv_game_position);
        machineId.setText(gameActivity.game.getMachine_number());
        gameActivity.startRefreshImmediate();
        handler.removeCallbacks(announcementCannonRunnable);
        handler.postDelayed(announcementCannonRunnable, 2000);
    }

    /**
     * If a cash-out fails and the player accepts, the room is left and the activity closed without
     * a settlement result.
     */
    @Override
    protected void onOutMoneyFailClickListener() {
        super.onOutMoneyFailClickListener();
        postGameRoomOrder(GameRoomOrderType.OUT_GAME);
        getActivity().finish();
    }

    @Override
    protected void onOutMoneyConfirmClickListener() {
        super.onOutMoneyConfirmClickListener();
        myGameStatusType = MyGameStatusType.MJ_GAME_OUT_COIN;
        outMoney();
    }

    /**
     * Time and balance captured when a cash-out starts; both are written again by each cash-out
     * path.
     */
    private long outMoneyTime;
    private int myMoney; //保存当前用户币

    /**
     * Starts the cash-out settlement; isOutMoney=true makes imageHandler send selectCoin().
     * Dialogs, the countdown and auto modes are stopped before the wait dialog, so no further
     * pushes or shots are scheduled while the screenshot is made and uploaded.
     */
    private void outMoney() { //翻烤
        isOutMoney = true;
        count = 0;
        outMoneyTime = System.currentTimeMillis();
        myMoney = myCoin;
        hideDialog();
        removeCountdownCallback();
        removerAutoRunnable();

        showWaitSixSecondDialog();
    }

    private boolean isBackOut = false;

    /**
     * Same preparation as outMoney but with isOutMoney=false, so the settlement order becomes
     * MJ_OUT_MONEY; here auto modes are stopped after the wait dialog is shown.
     */
    private void outGameMoney() {
        isOutMoney = false;
        count = 0;
        outMoneyTime = System.currentTimeMillis();
        removeCountdownCallback();
        myMoney = myCoin;
        hideDialog();

        showWaitSixSecondDialog();

        removerAutoRunnable();
    }

    /**
     * Routes a saved screenshot by type. Type 1 is the seat-taking shot from the start button.
     * Type 2 is the cash-out shot and is uploaded only while mProgressDialog exists. An empty path
     * is skipped in both cases.
     */
    @Override
    public void onSaveSuccess(String path, int type) {
        if (type == 1) {
            if (!path.isEmpty()) {
                uploadImgsEntryRoom(path);
            }
        } else if (type == 2) {
            if (null != mProgressDialog) {
                if (!path.isEmpty()) {
                    uploadImgsToWeb(path);
                }
            }
        }
    }

    @Override
    public void onConnected(boolean mIsConnected) {
        this.mIsConnected = mIsConnected;
    }

    /**
     * A captured bitmap is encoded to Base64 and uploaded as text; a null bitmap is ignored, so no
     * settlement is sent for that capture.
     */
    @Override
    public void onCaptureView(Bitmap drawingCache) {
        if (null != drawingCache) {
            String pic = BitMapHelper.Bitmap2StrByBase64(drawingCache);
            uploadPic(pic);
        }
    }

    /**
     * 上传图片服务器告诉退币
     *
     * @param pathStr
     */
    private void uploadImgsToWeb(final String pathStr) {//翻烤、后台
        new Thread(new Runnable() {
            @Override
            public void run() {
                String val = "";
                UploadUtil uploadUtil = new UploadUtil();
                String json = uploadUtil.uploadPicToWebServer(pathStr, "https://api.service.example/DaiShu_Web/otherFile_imgUpload.do");

                if (null != json) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        String data = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        val = dataObject.optString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("img_url", val);
                message.setData(bundle);
                imageHandler.sendMessage(message);

                //删除缓存图片
                File file = new File(pathStr);
                file.delete();
            }
        }).start();
    }

    /**
     * Same upload, but with busType inToRoom passed as a JSON mapStr query parameter; the result
     * goes to entryRoomImageHandler instead of the settlement path.
     */
    private void uploadImgsEntryRoom(final String pathStr) {//入座截图上传
        new Thread(new Runnable() {
            @Override
            public void run() {
                String val = "";
                UploadUtil uploadUtil = new UploadUtil();
                String contextKey = "inToRoom";

                HashMap<String, String> contextMap = new HashMap<>();
                contextMap.put("busType", contextKey);
                String json = uploadUtil.uploadPicToWebServer(pathStr,
                        "https://api.service.example/DaiShu_Web/otherFile_imgUpload.do" + "?mapStr=" + new Gson().toJson(contextMap));

                if (null != json) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        String data = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        val = dataObject.optString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("img_url", val);
                message.setData(bundle);
                entryRoomImageHandler.sendMessage(message);

                //删除缓存图片
                File file = new File(pathStr);
                file.delete();
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isStartSearch() {
        return false;
    }

    /**
     * Handles the server result of a balance-changing order: outCoin is the amount paid out and
     * coin is the new balance.
     */
    @Override
    protected void returnCheckBalances(int outCoin, int coin, GameOrderType gameOrder) { //退币  coin:当前用户币
        // Settled cash-out: hides the cash-out button, clears the playing flag and shows the
        // result together with charter-card use (an activity count of 0 when there is no card). It
        // then plays the coin sound, updates the balance, leaves the room and returns to the idle
        // screen.
        if (gameOrder == GameOrderType.MJ_SELECT_ICON) { //如果是退币
            Log.e(TAG, "退币---->: -myCoin-" + coin + "Indsex===" + myGameStatusType.getIndex());
            ibtOutMoney.setVisibility(View.INVISIBLE);
            setMyGame(false);
            showOutMoneyResultDialog(outCoin, mCurrentCoin, isStartCharterCard, charterCard == null ? 0 : charterCard.getActivity_num());
            hideDialog();
            // Charter-card mode ends with the settlement, so the next timed refresh labels the
            // balance normally.
            isStartCharterCard = false;
            gameActivity.playCoinMusic();
            count = 0;
            dismissWaitSixDialog();
            setMyCoin(coin); //设置用户币

            Logger.e(coin + "");
            postGameRoomOrder(GameRoomOrderType.OUT_GAME); //退房间
            myGameStatusType = MyGameStatusType.WAITING_GAME;
            endGame();
        } else if (gameOrder == GameOrderType.MJ_PUSH_COIN) { //如果是投币成功
            setMyCoin(coin);
            Logger.e(coin + "");
            isAddMoney = true;
        } else if (gameOrder == GameOrderType.MJ_OUT_MONEY) { //这里是直接退出房间
            Logger.e(coin + "");
            postGameRoomOrder(GameRoomOrderType.OUT_GAME);
            getActivity().finish();
        }
    }

    private PushCoinSettingDialog pushCoinSettingDialog;

    /**
     * Opens the auto settings dialog for coins (type 1) or fire (any other type). The dialog's
     * progress is zero-based while the stored rate is one-based: mCoinProgress 3 is passed as
     * progress 2, and a confirmed progress of 4 is stored as 5.
     */
    public void onShowSettingDialog(final Runnable runnable, final View view, int type) {
        pushCoinSettingDialog = new PushCoinSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1) {
            bundle.putBoolean("isAuto", isCoinAutoPush);
            bundle.putInt("progress", mCoinProgress - 1);
        } else {
            bundle.putBoolean("isAuto", isFireAutoPush);
            bundle.putInt("progress", mFireProgress - 1);
        }

        pushCoinSettingDialog.setArguments(bundle);
        pushCoinSettingDialog.setOnClearingClickListener(new PushCoinSettingDialog.OnClearingClickListener() {
            @Override
            public void clickConfirm(boolean isAutoCoin, int progress) {
                // Any pending run is removed first so confirming again never schedules two. When
                // auto is chosen, the button keeps its pressed look and the runnable fires once
                // after 300 ms to send the rate to the server.
                handler.removeCallbacks(runnable);
                if (type == 1) {
                    isCoinAutoPush = isAutoCoin;
                    mCoinProgress = progress + 1;
                } else {
                    isFireAutoPush = isAutoCoin;
                    mFireProgress = progress + 1;
                }


                if (isAutoCoin) {
                    if (type == 1) {
                        isLongCoin = true;
                        view.setBackgroundResource(R.drawable.ic_mojie_coin_pressed);
                    } else {
                        isLongOpenCannon = true;
                        view.setBackgroundResource(R.drawable.ic_mojie_open_cannon_perssed);
                    }

                    handler.postDelayed(runnable, 300);
                }
            }

            @Override
            public void clickCancel() {
                pushCoinSettingDialog.dismiss();
            }
        });
        pushCoinSettingDialog.show(getChildFragmentManager(), pushCoinSettingDialog.toString());

    }

    @Override
    public void dismissPushCoinSettingDialog() {
        if (pushCoinSettingDialog != null) {
            pushCoinSettingDialog.dismiss();
        }
    }

    /**
     * Auto settings remembered between dialog openings; rates are per second and start at 1.
     */
    public boolean isCoinAutoPush = false;
    public int mCoinProgress = 1;//投币速度默认1
    public boolean isFireAutoPush = false;
    public int mFireProgress = 1;//发炮频率默认1

    /**
     * Runs once per scheduling and does not repost itself; it only tells the server to fire
     * automatically at mFireProgress shots per second.
     */
    Runnable openCannonRunnable = new Runnable() {
        @Override
        public void run() { //自动发炮
            setAutoFire("yes", mFireProgress);//开启自动开炮
        }
    };

    /**
     * Runs once per scheduling. With less than one push worth of coins it opens recharge and stops
     * auto mode; otherwise it tells the server to push automatically at mCoinProgress coins per
     * second.
     */
    Runnable coinRunnable = new Runnable() {
        @Override
        public void run() { //自动投币
            if (myCoin < gameActivity.game.getMachine_price()) {
                showRechargeDialog();
                isLongCoin = false;
                handler.removeCallbacks(this);
            } else {
                isAddMoney = false;
                isClick = false;
                setAutoCoin("yes", mCoinProgress);
            }
        }
    };

    /**
     * Cleared while auto coin starts, is cancelled or runs low; isClickRunnable sets it back to
     * true 500 ms after a cancel.
     */
    private boolean isClick = true;
    Runnable isClickRunnable = new Runnable() { //延时恢复可点击状态
        @Override
        public void run() {
            isClick = true;
        }
    };
    /**
     * Reposts itself every 333 ms, about three upgrade orders a second, until it is removed.
     */
    Runnable strengthenCannonRunnable = new Runnable() {
        @Override
        public void run() {//自动加强炮
            postGameOrder(GameOrderType.MJ_UPGRADE_CANNON);
            handler.postDelayed(this, 333);//调接口间隔
        }
    };

    /**
     * Polls every 3000 ms. The chain is started by onResume or a machine switch and ends only when
     * the runnable is removed.
     */
    Runnable announcementCannonRunnable = new Runnable() { //轮询直播间的公告和聊天信息
        @Override
        public void run() {
            queryAnnouncement();
            handler.postDelayed(this, 3000);
        }
    };

    private boolean isAddCoin, isLongCoin, isLongStrengthenCannon, isLongOpenCannon;

    /**
     * Turns off both server-side auto modes with a rate of 1, removes the pending runnables and
     * resets the three buttons to their idle look.
     */
    public void removerAutoRunnable() { //停止自动投币、开炮
        setAutoFire("no", 1);
        setAutoCoin("no", 1);

        handler.removeCallbacks(openCannonRunnable);
        handler.removeCallbacks(coinRunnable);
        handler.removeCallbacks(strengthenCannonRunnable);

        isAddCoin = false;
        isLongStrengthenCannon = false;
        isLongOpenCannon = false;

        ibtCoin.setBackgroundResource(R.drawable.ic_mojie_coin);
        ibtStrengthenCannon.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon);
        ibtOpenCannon.setBackgroundResource(R.drawable.ic_mojie_open_cannon);

    }

    /**
     * Stops local polling and the pending auto runnables; only the local runnables stop here, and
     * nothing is sent to the server.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(announcementCannonRunnable);
        handler.removeCallbacks(openCannonRunnable);
        handler.removeCallbacks(coinRunnable);
        handler.removeCallbacks(strengthenCannonRunnable);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getPushCoinViewId() {
        return R.id.frt_mojie_right_bottom_ibt_coin;
    }

    @Override
    protected int getStartGameViewId() {
        return R.id.frt_mojie_btn_start_game;
    }

    /**
     * Besides the base handling, each TIMED_REFRESH result replaces myCoin with the server
     * balance; coin must be a decimal integer string, or Integer.parseInt throws
     * NumberFormatException.
     */
    @Override
    public void onGameRoomOrderSuc(String productId, GameRoomOrderType gameOrderType, boolean isGameUser, String isGame, GameStartReturn gameStartReturn, String serviceTime, String coin) {
        super.onGameRoomOrderSuc(productId, gameOrderType, isGameUser, isGame, gameStartReturn, serviceTime, coin);
        if (gameOrderType == GameRoomOrderType.TIMED_REFRESH) {
            getTimeRefresh = true;
            myCoin = Integer.parseInt(coin);
            String myCoinString;
            // The balance is labelled as charter-card balance only while a charter card is active
            // and the game has started.
            if (isStartCharterCard && myGameStatusType == MyGameStatusType.START_GAME) {
                Log.d("", "onGameRoomOrderSuc myCoin->setMyCoin");
                myCoinString = "包机卡余额：" + myCoin;
            } else {
                myCoinString = "余额：" + myCoin;
            }
            // Auto coin is turned off when the balance falls below 20 pushes. Example: a price of
            // 10 gives a threshold of 200, so a refreshed balance of 150 stops it while 250 does
            // not.
            if (myCoin < gameActivity.game.getMachine_price() * 20) { //如果余额少了，就停止自动投币方法
                setAutoCoin("no", 1);
                handler.removeCallbacks(coinRunnable);
                ibtCoin.setBackgroundResource(R.drawable.ic_mojie_coin);
                isClick = false;
                isAddMoney = false;
            }

            getMyCoinCountView().setText(myCoinString);
            getServiceTimeView().setText(serviceTime);
        }
    }

    /**
     * Fetches the announcement and the latest chat in one request keyed by machine id and group
     * number. A failed request only shows a toast while the activity is still alive.
     */
    private void queryAnnouncement() {
        JSONObject params = new JSONObject();
        try {
            params.put("machine_id", machine_id);
            params.put("machine_group_num", gameActivity.game.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url("https://api.service.example/DaiShu_Web/doll_findMsg.do").addParams("mapStr", params.toString()).build().execute(new StringCallback() { //获取公告和聊天记录
            @Override
            public void onError(Call call, Exception e, int id) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    ToastUtils.showToast(getActivity(), "获取聊天信息失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // An empty body or the literal "error" is skipped entirely, leaving the
                    // previous announcement and chat on screen.
                    if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")) {  //如果response==error,服务器错误了
                        JSONObject jsonObject = new JSONObject(response);

                        String noticeString = jsonObject.optString("info_data");

                        // An empty info_data hides the banner, changed text is shown, and
                        // unchanged text is left alone.
                        if (!noticeString.isEmpty()) {
                            if (!mLastInfoData.equals(noticeString)) {
                                mLastInfoData = noticeString;
                                mFireAnnouncement.setVisibility(View.VISIBLE);
                                mFireAnnouncement.setText(noticeString);
                            }

                        } else {
                            mFireAnnouncement.setVisibility(View.GONE);

                        }

                        if (chatBeans == null) {
                            chatBeans = new ArrayList<>();
                        } else {
                            chatBeans.clear();
                        }
                        String infoList = jsonObject.optString("infoList");

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(infoList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonChat = jsonArray.getJSONObject(i);
                                ChatBean chatBean = new ChatBean();
                                chatBean.setTalk(jsonChat.optString("info_text"));
                                chatBean.setName(jsonChat.optString("user_nickname"));
                                chatBean.setHeaderUrl(jsonChat.optString("user_img"));
                                chatBeans.add(chatBean);
                            }

                            // With no messages, or with the same newest message as last time, the
                            // adapter is still notified because the list was refilled, but the
                            // view is not scrolled.
                            if (chatBeans.size() == 0 || lastChat.equals(chatBeans.get(0).getTalk())) {
                                if (null != adapterChat) {
                                    adapterChat.notifyDataSetChanged();
                                }
                                return;
                            }

                            lastChat = chatBeans.get(0).getTalk();

                            // The adapter is created once around chatBeans; setSelection runs
                            // through post so it applies after the list has laid out the new rows.
                            if (null == adapterChat) {
                                adapterChat = new ChatRecordAdapter(getActivity(), chatBeans);
                                chatListView.setAdapter(adapterChat);
                            }
                            adapterChat.notifyDataSetChanged();
                            chatListView.post(() -> {
                                chatListView.setSelection(0);
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.e("聊天信息获取-->", "-error-" + e);
                }
            }
        });
    }

    /**
     * Posts a chat message as a mapStr JSON parameter. Network errors are ignored, and a reply
     * whose code is not "success" shows its info text as a toast.
     */
    public void sendComment(String machine_id, String user_id, String user_code, String info_text) {
        JSONObject params = new JSONObject();
        try {
            params.put("machine_id", machine_id);
            params.put("user_id", user_id);
            params.put("user_code", user_code);
            params.put("info_text", info_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "sendComment params=" + params.toString());

        OkHttpUtils.post().url("https://api.service.example/DaiShu_Web/doll_addMsg.do").addParams("mapStr", params.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "sendComment response=" + response);
                if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                    return;
                }
                GeneralBean generalBean = new Gson().fromJson(response, GeneralBean.class);
                if (generalBean == null) {
                    return;
                }

                if (!"success".equals(generalBean.getCode())) {
                    ToastUtil.showMessage(getContext(), generalBean.getInfo());
                }
            }
        });
    }

    /**
     * Tells the server to start ("yes") or stop ("no") automatic firing at timesPerSecond, with
     * the user code, app version and platform attached; the reply and any error are ignored.
     */
    public void setAutoFire(String isAutoFire, int timesPerSecond) {
        Log.d(TAG, "setAutoFire() isAutoFire：" + isAutoFire + "timesPerSecond：" + timesPerSecond);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
        params.put("fapaoSet", isAutoFire);
        params.put("timesPerSecond", timesPerSecond);
        params.put("version_num", AppInfoHelper.getVersionName(BocaiApplication.getContext()));
        params.put("phoneSys", "android");

        OkHttpUtils.post().url("https://api.service.example/DaiShu_Web/doTimeFpSetByUser.do").addParams("mapStr", params.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Counterpart of setAutoFire for automatic coin pushing, sending the rate as
     * goldCoinsPerSecond; the reply and any error are ignored.
     */
    public void setAutoCoin(String isAutoCoin, int timesPerSecond) {
        Log.d(TAG, "setAutoCoin() isAutoCoin：" + isAutoCoin + "timesPerSecond：" + timesPerSecond);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
        params.put("toubiSet", isAutoCoin);
        params.put("goldCoinsPerSecond", timesPerSecond);
        params.put("version_num", AppInfoHelper.getVersionName(BocaiApplication.getContext()));
        params.put("phoneSys", "android");

        OkHttpUtils.post().url("https://api.service.example/DaiShu_Web/doTimeTbSetByUser.do").addParams("mapStr", params.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * 上传图片
     *
     * @param pic_url
     */
    private void uploadPic(String pic_url) {
        JSONObject params = new JSONObject();
        try {
            pic_url = pic_url.replace("\\", "");
            params.put("imgData", pic_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "https://api.service.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do?mapStr=" + params.toString().replace("\\", ""));
        OkHttpUtils.post().url("https://api.service.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do").addParams("mapStr", params.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "response = " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    return;
                }
                String code = jsonObject.optString("code");
                String data = jsonObject.optString("data");
                if (code.equals("success")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("img_url", data);
                    message.setData(bundle);
                    imageHandler.sendMessage(message);

                }
            }
        });
    }

    @Override
    public void onStopBuffering() { //直播卡顿监听

    }

    /**
     * Measures each press on the coin (type 5), fire (type 6) or upgrade (type 7) button. A tap
     * sends one order, a hold of AUTOMATIC_TIME or more opens the auto settings dialog, and a tap
     * while auto is on also cancels it; runnable is the one scheduled when auto is confirmed.
     */
    protected class MyTouchListener implements View.OnTouchListener {
        private int type;
        private Runnable runnable;
        private String msg;

        public MyTouchListener(int type, Runnable runnable, String msg) {
            this.type = type;
            this.runnable = runnable;
            this.msg = msg;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (type == 5) {
                        v.setBackgroundResource(R.drawable.ic_mojie_coin_pressed);
                    } else if (type == 6) {
                        v.setBackgroundResource(R.drawable.ic_mojie_open_cannon_perssed);
                    } else if (type == 7) {
                        v.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon_perssed);
                    }

                    // The press start is stored in the fragment field openCannonDownTime, shared
                    // by every MyTouchListener; ACTION_UP subtracts it to get the hold time.
                    openCannonDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    gameActivity.playBtnMusic();
                    long holdTime = System.currentTimeMillis() - openCannonDownTime;

                    Log.e(TAG, "onTouch: " + holdTime);
                    // Coin: with too few coins for one push it only opens recharge. Otherwise one
                    // push order is sent; with a price of 10, a balance above 200 and a hold of
                    // 1200 ms, the settings dialog opens and the pressed background stays.
                    if (type == 5) {
                        if (myCoin < gameActivity.game.getMachine_price()) {
                            showRechargeDialog();
                            return true;
                        }

                        isAddCoin = true;
                        postGameOrder(GameOrderType.MJ_PUSH_COIN);
                        if (myCoin > gameActivity.game.getMachine_price() * 20 && holdTime >= AUTOMATIC_TIME) {//当用户币数量大于20次投币所需且长按时
                            onShowSettingDialog(runnable, v, 1);
                            return true;
                        }
                        v.setBackgroundResource(R.drawable.ic_mojie_coin);

                        // A short tap while auto coin is running cancels auto mode both locally
                        // and on the server and holds isClick false for 500 ms.
                        if (isLongCoin) {
                            isLongCoin = false;
                            isCoinAutoPush = false;
                            Toast("取消自动" + msg);
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(isClickRunnable, 500);
                            setAutoCoin("no", 1);
                            isClick = false;
                            isAddMoney = false;
                            return true;
                        } else if (isAddMoney) {

                            isAddMoney = false;
                        }

                    } else if (type == 6) {
                        isOpenCannon = true;
                        postGameOrder(GameOrderType.MJ_OPEN_FIRE);

                        if (holdTime >= AUTOMATIC_TIME) {
                            onShowSettingDialog(runnable, v, 2);
                            return true;
                        }
                        v.setBackgroundResource(R.drawable.ic_mojie_open_cannon);

                        if (isLongOpenCannon) {
                            v.setBackgroundResource(R.drawable.ic_mojie_open_cannon);
                            isLongOpenCannon = false;
                            isFireAutoPush = false;
                            Toast("取消自动" + msg);
                            handler.removeCallbacks(runnable);
                            setAutoFire("no", 1);
                            return true;
                        }

                    } else if (type == 7) {
                        v.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon);
                    }

                    break;
            }
            return true;
        }
    }

    /**
     * Time in milliseconds of the latest ACTION_DOWN on any MyTouchListener button.
     */
    private long openCannonDownTime = 0;

    /**
     * Set true by a successful push result, and false when auto coin starts, is cancelled or runs
     * low.
     */
    private boolean isAddMoney = true;
    private boolean isOpenCannon = false;
}
