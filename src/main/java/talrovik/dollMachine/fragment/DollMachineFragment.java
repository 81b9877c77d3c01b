/*
 * Drives one player's session at the doll machine. It observes the activity-shared GameViewModel
 * for room state, chat, machine acquisition and operation responses, pushes the results into
 * DollMachineDelegate, and sends commands back through the same view model. Direction buttons send
 * a move on press and STOP on release. Round state is kept in isLowerGrasp, which stops the
 * countdown's finish from lowering the claw a second time, and in a delayed runnable that asks for
 * the result.
 */
package talrovik.dollMachine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.ToastUtils;
import talrovik.base.presenter.FragmentPresenter;
import talrovik.bean.DollMachineBean;
import talrovik.bean.GameItem;
import talrovik.enums.DollTypeEnum;
import talrovik.enums.GameRoomOrderType;
import talrovik.enums.GameStatusTypeEnum;
import talrovik.game.DollGameActivity;
import talrovik.game.GameViewModel;
import talrovik.game.bean.GameStartReturn;
import talrovik.interfaces.OnCommentButtonListener;
import talrovik.interfaces.OnDownMachineListener;
import talrovik.interfaces.OnOperationMusicListener;
import talrovik.interfaces.OnRechargeClickListener;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ViewUtil;

/**
 * Round flow: the START response opens the controls and a 30 s timer. Confirm or timer expiry
 * sends LOWER, INSPECT follows 2 s later, and the result dialog then sends START_GAME again or
 * OUT_GAME.
 */
public class DollMachineFragment extends FragmentPresenter<DollMachineDelegate> {

    private OnRechargeClickListener rechargeListener;
    private OnCommentButtonListener commentListener;
    private OnOperationMusicListener musicListener;
    protected DollGameActivity gameActivity;
    private GameViewModel viewModel;
    private Handler mHandler;
    private GameItem gameItem;
    /**
     * Delay in milliseconds between the LOWER response and the INSPECT request.
     */
    private int checkDollTime = 2 * 1000;
    private int checkAccount = 0;
    /**
     * Set when the player presses confirm; while true, the countdown's onFinish does not lower the
     * claw. Each START response clears it.
     */
    private boolean isLowerGrasp = false;
    /**
     * The 30-second round countdown, created in onViewCreated and released in onDestroy.
     */
    private MyCountDownTimer downTimer;
    private CheckDollRunnable mRunnable;
    private List<ChatBean> chatList = new ArrayList<>();
    /**
     * Info id of the newest chat record already applied, used to skip repeated deliveries of the
     * same list.
     */
    private String lastChat = "";
    private DollMachineFailFragment dollMachineFailFragment;
    DollMachineSuccessFragment dollMachineSuccessFragment;
    private boolean mCurrentIsOneUrl = true;

    @Override
    protected Class<DollMachineDelegate> getDelegateClass() {
        return DollMachineDelegate.class;
    }

    /**
     * The listeners are set straight on the instance, while the game item goes into the argument
     * bundle under GAME_ITEM_DATA and is read back in onViewCreated.
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener musicListener
            , OnRechargeClickListener rechargeListener) {
        DollMachineFragment fragment = new DollMachineFragment();
        fragment.musicListener = musicListener;
        fragment.rechargeListener = rechargeListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_DATA", gameItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The timer, handler and runnable are built before initRequestListener registers the
     * observers, so a value delivered at once finds them ready. The host activity must be a
     * DollGameActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameActivity = (DollGameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_DATA");
        viewModel = ViewModelProviders.of(getActivity()).get(GameViewModel.class);
        // 30 000 ms in total with a tick every 1 000 ms.
        downTimer = new MyCountDownTimer(30 * 1000, 1000, getActivity());
        mHandler = new Handler();
        mRunnable = new CheckDollRunnable(getActivity());

        initDefaultData();
        initRequestListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the activity's shared static player each time this fragment comes back to the
        // foreground.
        DollGameActivity.mPlayer.play();
    }

    private void initDefaultData() {
        viewDelegate.get(R.id.base_title_ibt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameActivity.onBackListener();
            }
        });

        if (gameItem != null) {
            viewDelegate.setMachineConsumption(gameItem.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.getUser_cost());
        }
    }

    private void initRequestListener() {
        viewModel.getIntoRoomLiveData().observe(getActivity(), startGame -> {
            if (startGame != null && (-10 == startGame.getResultCode())) {
                setStartGameButton(startGame);
            }
        });

        viewModel.getChatRecordLiveData().observe(this, chatRecord -> {
            // Empty lists, and lists whose newest id matches the last one applied, are ignored, so
            // a poll that returns the same first record twice updates the view only once. The
            // field list is refilled in place before it is handed to the delegate.
            if (chatRecord.size() == 0 || lastChat.equals(chatRecord.get(0).getInfo_id())) {
                return;
            }
            chatList.clear();
            chatList.addAll(chatRecord);
            viewDelegate.setChatRecordAdapter(this.chatList);
            lastChat = chatRecord.get(0).getInfo_id();
        });

        // As with room entry, only a result code of -10 is applied. This path also copies the
        // returned balance into gameItem, so the start button's balance check uses the fresh
        // value.
        viewModel.getRefreshRoomLiveData().observe(getActivity(), startGame -> {
            if (startGame != null && (-10 == startGame.getResultCode())) {
                setStartGameButton(startGame);
                gameItem.setUser_cost(startGame.getUserCost());
                viewDelegate.setUserAccountBalance(startGame.getUserCost());
            }
        });

        viewModel.getObtainMachineLiveData().observe(getActivity(), obtainBean -> {
            if (obtainBean == null) {
                return;
            }
            requestObtainMachineBack(obtainBean.getIs_game(), obtainBean.getInfo());
        });

        viewModel.getOperationDollLiveData().observe(this, operation -> {
            // A null response or a result code of -10 only shows an error toast; every other
            // response goes on to onOperationDollResponse.
            if (operation == null || operation.getResultCode() == -10) {
                ViewUtil.Toast("返回数据错误！");
            } else {
                onOperationDollResponse(operation);
            }
        });
    }

    /**
     * The viewer list is refreshed first. Both status fields arrive as strings and are compared
     * with the enum index turned into text. When the user's game status equals RESERVE, the start
     * panel is hidden if is_my_game equals START, and otherwise the waiting button is shown. Any
     * other status closes the control panel and shows an enabled start button.
     */
    private void setStartGameButton(GameStartReturn startGame) {
        viewDelegate.setRoomPeopleAdapter(startGame.getRoomData());
        if (String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(startGame.getIs_gameUser())) {
            if (String.valueOf(GameStatusTypeEnum.START.getIndex()).equals(startGame.getIs_my_game())) {
                viewDelegate.setIsMyGame(true);
            } else {
                viewDelegate.setStartGameView(true);
            }
        } else {
            viewDelegate.showDollMachineLayout(false);
            viewDelegate.setStartGameView(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        viewDelegate.get(R.id.doll_machine_start_game_btn).setOnClickListener(v -> {
            // Asks for START_GAME only when the balance covers the price. For example, a balance
            // of 15 against a price of 20 calls the recharge listener instead.
            if (gameItem.getUser_cost() >= gameItem.getMachine_price()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
            } else {
                if (rechargeListener != null)
                    rechargeListener.onRecharge();
            }
        });

        // Returning true consumes the whole touch sequence, so ACTION_UP also reaches this
        // listener and STOP gets sent.
        viewDelegate.get(R.id.doll_machine_upward_btn).setOnTouchListener((v, event) -> {
            operationMotionEvent(event, DollTypeEnum.FRONT.getIndex());
            return true;
        });

        viewDelegate.get(R.id.doll_machine_down_btn).setOnTouchListener((v, event) -> {
            operationMotionEvent(event, DollTypeEnum.REAR.getIndex());
            return true;
        });

        viewDelegate.get(R.id.doll_machine_left_btn).setOnTouchListener((v, event) -> {
            operationMotionEvent(event, DollTypeEnum.LEFT.getIndex());
            return true;
        });

        viewDelegate.get(R.id.doll_machine_right_btn).setOnTouchListener((v, event) -> {
            operationMotionEvent(event, DollTypeEnum.RIGHT.getIndex());
            return true;
        });

        viewDelegate.get(R.id.push_coin_machine_confirm_btn).setOnClickListener(view -> {
            if (musicListener != null && gameItem.getUser_music().equals("1")) {
                musicListener.onOperationMusic(3);
            }
            // The flag is set before the timer is cancelled and onFinish is called by hand, so
            // that call only logs and does not send LOWER a second time.
            isLowerGrasp = true;
            downMachine();
            downTimer.cancel();
            downTimer.onFinish();
        });

        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(view -> {
            viewDelegate.setBtnHideShowComment();
        });
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(view -> {
            String content = viewDelegate.getCommentContent();
            if (!TextUtils.isEmpty(content)) {
                sendComment(content);
            } else {
                ToastUtils.showToast(getContext(), "内容不能为空");
            }
        });
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(view -> {
            if (rechargeListener != null)
                rechargeListener.onRecharge();
        });
    }


    private void downMachine() {
        viewDelegate.showDollMachineLayout(false);
        viewDelegate.hideDownTimerView();
        operationDoll(DollTypeEnum.LOWER.getIndex());
    }

    /**
     * Only press and release send a command; every other action is ignored.
     */
    private void operationMotionEvent(MotionEvent event, int operation) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                operationDoll(operation);
                break;
            case MotionEvent.ACTION_UP:
                operationDoll(DollTypeEnum.STOP.getIndex());
                break;
        }
    }

    private void operationDoll(int operation) {
        // Sound 3 plays only when the user's music setting is the string "1".
        if (musicListener != null && gameItem.getUser_music().equals("1")) {
            musicListener.onOperationMusic(3);
        }
        if (gameItem != null) {
            viewModel.dollOperation(operation, gameItem);
        }
    }

    /**
     * Each recognised code has its own action. "0" hides the start panel and sends START so the
     * round begins, "-2" shows the server message and finishes the activity, "1" shows a retry
     * toast, and "-1" opens recharge. Any other value does nothing.
     */
    private void requestObtainMachineBack(String is_game, String info) {
        if ("0".equals(is_game)) {
            viewDelegate.setIsMyGame(true);
            viewModel.dollOperation(DollTypeEnum.START.getIndex(), gameItem);

        }
        if ("-2".equals(is_game)) {
            ViewUtil.Toast(info);
            getActivity().finish();
        }
        if ("1".equals(is_game)) {
            ViewUtil.Toast("上机失败请重试！");

        }
        if ("-1".equals(is_game)) {
            if (rechargeListener != null) {
                rechargeListener.onRecharge();
            }

        }
    }

    private void onOperationDollResponse(DollMachineBean operation) {
        int type = operation.getOperationType();
        // A status of "-1" closes the screen before the operation type is looked at.
        if ("-1".equals(operation.getStatus())) {
            ViewUtil.Toast("机器故障");
            getActivity().finish();
            return;
        }
        // START clears isLowerGrasp, opens the controls and starts the countdown that will lower
        // the claw on expiry.
        if (type == DollTypeEnum.START.getIndex()) {
            isLowerGrasp = false;
            viewDelegate.showDollMachineLayout(true);
            downTimer.start();
        }
        // The returned cost becomes the new balance; a cost string that is not an integer throws
        // NumberFormatException. The inspect runnable is then scheduled checkDollTime milliseconds
        // later.
        if (type == DollTypeEnum.LOWER.getIndex()) {
            checkAccount = 0;
            gameItem.setUser_cost(Integer.parseInt(operation.getCost()));
            mHandler.postDelayed(mRunnable, checkDollTime);
        }
        if (type == DollTypeEnum.INSPECT.getIndex()) {
            // A count of "1" chooses the success dialog; any other value, including null, chooses
            // the fail dialog.
            if (operation != null && "1".equals(operation.getCionCount())) {
                // Each dialog is created once and reused, and the isAdded check keeps a repeated
                // INSPECT response from showing it twice. Both report back through onDownMachine.
                if (dollMachineSuccessFragment == null) {
                    dollMachineSuccessFragment = new DollMachineSuccessFragment();
                    dollMachineSuccessFragment.setListener(new OnDownMachineListener() {
                        @Override
                        public void onIsDownMachine(boolean isDown) {
                            onDownMachine(isDown);
                        }
                    });
                }
                if (!dollMachineSuccessFragment.isAdded()) {
                    dollMachineSuccessFragment.show(getChildFragmentManager(), "addSuccessDialog");
                }
            } else {
                if (dollMachineFailFragment == null) {
                    dollMachineFailFragment = new DollMachineFailFragment();
                    dollMachineFailFragment.setListener(new OnDownMachineListener() {
                        @Override
                        public void onIsDownMachine(boolean isDown) {
                            onDownMachine(isDown);
                        }
                    });
                }
                if (!dollMachineFailFragment.isAdded()) {
                    dollMachineFailFragment.show(getChildFragmentManager(), "addFailDialog");
                }
            }

        }
    }

    private void sendComment(String content) {
        // The input is cleared before sending, so it is emptied even when gameItem is null and
        // nothing is sent.
        viewDelegate.cleanCommentContent();
        if (gameItem != null) {
            viewModel.sendComment(getContext(), gameItem.getMachine_id(),
                    gameItem.getUser_id(), gameItem.getUser_code(), content, gameItem.getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }

    /**
     * True asks for another round with START_GAME; false leaves the machine with OUT_GAME.
     */
    public void onDownMachine(boolean isDown) {
        Log.e("onDownMachine", "isDown=" + isDown);
        if (isDown) {
            viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
        } else {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
        }
    }


    @Override
    public void onDestroy() {
        Log.e("dollFragment", "onDestroy");
        super.onDestroy();
        // Cancels the countdown and removes any pending inspect request so neither of them calls
        // back after destruction.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public class CheckDollRunnable implements Runnable {

        private WeakReference<Activity> reference;

        public CheckDollRunnable(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Skipped when the activity has been collected or the view model was never set;
            // otherwise sends INSPECT for the current gameItem.
            if (reference.get() == null || viewModel == null) return;
            viewModel.dollOperation(DollTypeEnum.INSPECT.getIndex(), gameItem);
        }
    }

    public class MyCountDownTimer extends CountDownTimer {

        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stops updating once the activity is gone or finishing; otherwise shows the whole
            // seconds left, with the remainder truncated.
            if (weakReference.get() == null || weakReference.get().isFinishing()) return;
            if (viewDelegate != null) {
                viewDelegate.setDownTimer(getContext(), millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {

            Log.e("downTime", "isLowerGrasp=" + isLowerGrasp);
            // Lowers the claw when the time runs out unless the player already confirmed, which
            // makes timer expiry the fallback for the confirm button.
            if (weakReference.get() == null || weakReference.get().isFinishing()) return;
            if (!isLowerGrasp) {
                Log.e("downTime", "onFinish");
                downMachine();
            }
        }
    }

}
