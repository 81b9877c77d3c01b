/*
 * Runs one player's session in a coin-machine game room and leaves the machine-specific views,
 * order types and round length to subclasses. Room-order callbacks from the shared game model
 * decide whether the room is this user's, someone else's or free. A room that is this user's
 * starts a local round: a per-second countdown and a two-second coin-search poll, both posted on
 * one static handler. Coin-order callbacks reset the countdown, update balances and open recharge
 * or failure dialogs. When the countdown runs out without a charter card, the state becomes
 * GAME_ORDER and the subclass is told through onEndGameTime. The charter-card, recharge, wait and
 * last-time dialogs are created lazily, reused, and dismissed in onDestroy.
 */
package talrovik.game.base.frt;

import okhttp3.Call;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.dcloud.common.adapter.util.Logger;

import java.util.Map;

import talrovik.Utilities.DateTimeUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.ToastUtils;
import talrovik.bean.AuthResult;
import talrovik.bean.CharterCard;
import talrovik.bean.PayResult;
import talrovik.enums.GameOrderType;
import talrovik.enums.GameRoomOrderType;
import talrovik.enums.GameType;
import talrovik.enums.MyGameStatusType;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.game.bean.GameStartReturn;
import talrovik.game.view.MaskImageView;
import talrovik.game.view.RecyclerViewNoBugLinearLayoutManager;
import talrovik.interfaces.OnSaveSuccessListener;
import talrovik.model.BaseAppModel;
import talrovik.notificationframe.callback.game.OnGameOrderCallBack;
import talrovik.notificationframe.callback.game.OnGameRoomOrderCallBack;
import talrovik.notificationframe.callback.user.GetMyCoinCallBack;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.view.AddMoneyDialog;
import talrovik.tuibiji.view.CharterCardDialog;
import talrovik.tuibiji.view.LastTimeGameDialog;
import talrovik.tuibiji.view.MyTextView;
import talrovik.tuibiji.view.StartInitDialog;
import talrovik.tuibiji.view.WaitSixSecondDialog;
import talrovik.ui.adapter.RoomPeopleAdapter;
import talrovik.tuibiji.view.adapter.PositionAdapter;

/**
 * desc: 游戏基类
 */
public abstract class BaseGameFragment extends BaseFragment implements
		OnSaveSuccessListener, OnGameOrderCallBack,
		OnGameRoomOrderCallBack, GetMyCoinCallBack {

	private String TAG=BaseGameFragment.class.getSimpleName();
	public static String user_come_log_id; // 进入游戏id
	public static String user_cost_log_id; // 每次游戏币变化id

	// 游戏币数量
	protected int myCoin;
	/**
	 * 游戏状态
	 */
	protected MyGameStatusType myGameStatusType = MyGameStatusType.WAITING_GAME;
	protected RecyclerView imgRecyclerView;
	protected RecyclerView positionRecyclerView;

	/**
	 * Runs the 31-second wait dialog. It is built lazily in showWaitSixSecondDialog and nulled in
	 * dismissWaitSixDialog, so the next show builds a fresh one.
	 */
	private CountDownTimer countDownTimer;
	/** 进度提示框 */
	protected WaitSixSecondDialog mProgressDialog;
	protected CharterCard charterCard;
	/**
	 * Seconds left in the current round. countdownRunnable lowers it by one per tick.
	 * startRunnable resets it, and so do push-coin and open-fire results when no charter card is
	 * active.
	 */
	protected int countdownTime;
	/**
	 * While true, a countdown that reaches zero does not end the round, coin orders do not reset
	 * the countdown, and setMyCoin labels the balance as card balance.
	 */
	public boolean isStartCharterCard;
	public boolean isOverTime;
	protected Boolean isOutCoins = false;
	private boolean isOpenFire;

	protected TextView personCount;

	protected RoomPeopleAdapter liveTitleRightUserIconAdapter;

	protected PositionAdapter positionAdapter;
	/**
	 * Set from restCoin only when an order returns coinCode "1".
	 */
	protected int mCurrentCoin;
	protected TextView personDescription;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an OpenFireGameActivity, or the cast throws. This fragment is
		// registered as its picture-save listener.
		if(getActivity()!=null){
			((OpenFireGameActivity)getActivity()).setSavePictureCallBack(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public boolean isOpenFire() {
		return isOpenFire;
	}

	public void setOpenFire(boolean isOpenFire) {
		this.isOpenFire = isOpenFire;
	}

	public int getMyCoin() {
		return myCoin;
	}

	/**
	 * The card-balance label is used only while a card is active and the round has started. For
	 * example, 50 gives "余额：50" normally and "包机卡余额：50" in a charter round. getMyCoinCountView
	 * must be non-null.
	 */
	public void setMyCoin(int myCoin) {
		this.myCoin = myCoin;
		String content="余额："+myCoin;
		if(isStartCharterCard&&myGameStatusType==MyGameStatusType.START_GAME){
			content="包机卡余额："+myCoin;
			Log.d("", "myCoin->setMyCoin");
		}
		getMyCoinCountView().setText(content);
	}

	/**
	 * The timers start before the subclass's startGame runs.
	 */
	protected void initStartGame() {
		startRunnable();
		startGame();
		isStartSearch();
	}

	/**
	 * The timers stop before the subclass's endGame runs.
	 */
	protected void initEndGame() {
		removeRunnable();
		endGame();
	}

	/**
	 * Set by onGameRoomOrderSuc when the server reports this user as the room's player.
	 */
	private boolean isMyGame;

	public void setMyGame(boolean myGame) {
		isMyGame = myGame;
	}

	public boolean isMyGame() {
		return isMyGame;
	}

	/**
	 * Starts the round's countdown, the search polling and, when a card is active, the card timer.
	 */
	public void startRunnable() {
		Log.d(TAG,"startRunnable() start isStartCharterCard myGameStatusType: " + myGameStatusType);
		Log.d(TAG,"startRunnable() start isStartCharterCard: " + isStartCharterCard);

		// A started round or a mahjong coin-out state returns early, so repeated room updates do
		// not restart a running countdown.
		if (myGameStatusType == MyGameStatusType.START_GAME || myGameStatusType == MyGameStatusType.MJ_GAME_OUT_COIN
				|| myGameStatusType == MyGameStatusType.MJ_GAME_BACK_OUT_COIN
				|| myGameStatusType == MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN) {
			return;
		}
		if (isOutCoins) {//退币游戏不用初始化倒计时
			isOutCoins = false;
		} else {
			if (isStartCharterCard && charterCard != null) {//使用租机卡
				// Card duration is in minutes. For example, 30 minutes gives 1800 seconds.
				// A charter game found running on entering the room has no card here.
				countdownTime = charterCard.getActivity_duration() * 60;
			} else {
				countdownTime = initCountdownTime();
			}
		}
		myGameStatusType = MyGameStatusType.START_GAME;

		// isStartSearch is true unless a subclass overrides it. Mahjong games never poll for coins
		// here.
		if (isStartSearch()&&gameActivity.getGameType()!=GameType.MJ) {
			startSelectRun();
		}

		// startCountdownRun cancels the card timer too, so it must run before
		// setCharterCardCountdown starts a new one.
		startCountdownRun();
		if (getCountdownView() != null) {
			getCountdownView().setVisibility(View.VISIBLE);
		}

		Log.d(TAG,"startRunnable() inside isStartCharterCard: " + isStartCharterCard);

		if (getCharterCardCountdownView() != null&&isStartCharterCard&&charterCard != null) {
			getCharterCardCountdownView().setVisibility(View.VISIBLE);
			setCharterCardCountdown(getCharterCardCountdownView());
		}else {
			getCharterCardCountdownView().setVisibility(View.GONE);
		}
	}

	/**
	 * Called from initEndGame and onDestroy.
	 */
	public void removeRunnable() {
		removerCountdownRun();
		removerSelectRun();
		// The countdown and search polling always stop. Only GAME_ORDER also posts OUT_GAME and
		// hides the countdown. The state always ends as WAITING_GAME.
		if (myGameStatusType == MyGameStatusType.WAITING_GAME)
			return;
		if (myGameStatusType == MyGameStatusType.GAME_ORDER) {
			removerSelectRun();
			removerCountdownRun();

			// GAME_ORDER is set only when a non-charter countdown reaches zero, so the server is
			// told that the player left only after the time ran out.
			BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.OUT_GAME);
			if (getCountdownView() != null) {
				getCountdownView().setVisibility(View.GONE);
			}

		}
		myGameStatusType = MyGameStatusType.WAITING_GAME;

	}

	/**
	 * A single instance is reused; showRechargeDialog rebuilds its arguments and listener on each
	 * call.
	 */
	private AddMoneyDialog addMoneyDialog;

	/**
	 * Takes 45% of the screen width and passes the recharge list and user id as arguments.
	 */
	public void showRechargeDialog() {
		if (addMoneyDialog == null) {
			addMoneyDialog = new AddMoneyDialog();
		}
		addMoneyDialog.setOccupyScreenWidthRate(0.45);
		Bundle bundle = new Bundle();
		bundle.putString("pay_list", gameActivity.rechargeList);
		bundle.putString("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
		addMoneyDialog.setArguments(bundle);
		addMoneyDialog.setOnPayClickListener(new AddMoneyDialog.OnPayClickListener() {

			@Override
			public void onAliPay(final String orderInfo, final int index) {
				// payV2 blocks, so it runs on a new thread. The result map returns to the main
				// thread through mHandler under SDK_PAY_FLAG.
				final Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(getActivity());
						Map<String, String> result = alipay.payV2(orderInfo, true);
						
						Message msg = new Message();
				        msg.what = SDK_PAY_FLAG;
				        msg.obj = result;
				        mHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}

			@Override
			public void onRefreshPayList() {
				// On success, the raw response string is handed to the dialog as its pay list.
				// Errors are only logged.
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
		// A fragment that is already added cannot be shown again through the manager, so only its
		// existing dialog is shown.
		if (addMoneyDialog.isAdded()) {
			addMoneyDialog.getDialog().show();
		} else {
			addMoneyDialog.show(getChildFragmentManager(), "addMoneyDialog");
		}
	}

	protected void dismissAddMoneyDialog() {
		if (addMoneyDialog != null) {
			addMoneyDialog.dismiss();
		}
	}

	private CharterCardDialog charterCardDialog;

	/**
	 * Checks run in order: a card already active or a card with zt -1, then a round not in
	 * WAITING_GAME, then zt not 0, then a start button reading "占用". Only a card that passes all
	 * four starts a charter round.
	 */
	public void showCharterCardDialog() {
		if (charterCardDialog == null) {
			charterCardDialog = new CharterCardDialog();
		}
		charterCardDialog.setMachineType(3);

		if (charterCardDialog.isAdded()) {
			charterCardDialog.getDialog().show();
		} else {
			charterCardDialog.show(getChildFragmentManager(), "charterCardDialog");
		}

		// The listener is attached after show on each call and replaces the previous one.
		charterCardDialog.setViewClickListener((view, card) -> {
			if (view.getId() == R.id.dialog_normal_ok) {
				Log.d(TAG,"dialog_normal_ok isStartCharterCard: " + isStartCharterCard);
				if (isStartCharterCard||card.getZt()==-1) {
					charterCardDialog.dismiss();
					Log.d(TAG,"正在使用包机卡..");
					ToastUtil.showMessage(getActivity(),"正在使用包机卡..");
					return;
				}
				if (myGameStatusType != MyGameStatusType.WAITING_GAME) {
					charterCardDialog.dismiss();
					ToastUtil.showMessage(getActivity(),"请先结算后再使用包机卡");
					return;
				}
				if (card.getZt()!=0) {
					ToastUtil.showMessage(getActivity(),"此包机卡不可使用");
					return;
				}
				if (getStartGameView().getText().toString().contains("占用")) {
					ToastUtil.showMessage(getActivity(),"占用中，不可使用");
					return ;
				}
				// The card is stored so startRunnable can size the countdown and card timer from
				// its duration once the room order succeeds.
				isStartCharterCard = true;
				BaseAppModel.INSTANCE.userModel().setCharterCardId(card.getReactivity_id());
				BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.START_GAME_CHARTER_CARD);
				charterCard = card;
				charterCardDialog.dismiss();
				showStartInitDialog();
			}
		});
	}

	/**
	 * Closes the charter, recharge and subclass push-coin dialogs. The countdown calls it at 11
	 * seconds so the last-time dialog is shown alone.
	 */
	public void hideDialog() {
		if (charterCardDialog != null && charterCardDialog.isVisible()) {
			charterCardDialog.dismiss();
		}
		dismissAddMoneyDialog();
		this.dismissPushCoinSettingDialog();
	}

	/**
	 * Writes the seconds with an "s" suffix; for example, 25 shows "25s".
	 */
	public void setCountdownTimeContent() {
		if (getCountdownView() != null) {
			getCountdownView().setVisibility(View.VISIBLE);
			if (getCountdownView() instanceof TextView) {
				getCountdownView().setText(String.valueOf(countdownTime) + "s");
			} else if (getCountdownView() instanceof MyTextView) {
				((MyTextView) getCountdownView()).setText(String
						.valueOf(countdownTime) + "s");
			}
		}
	}

	public abstract void onEndGameTime();

	@Override
	public void onGameRoomOrderSuc(String productId, GameRoomOrderType orderType,
			boolean isGameUser, String isGame,
			GameStartReturn gameInfo, String serviceTime,String cost) {
		// An order type with index 2 forces a refresh of the video stream.
		if (orderType.getIndex() == 2) {
			gameActivity.startRefresh();//强制更新视频流
		}
		// is_gameUser "1" means the machine is in use. In that case is_my_game "0" marks this user
		// as the player, and any other value marks the room occupied. Any other is_gameUser marks
		// it available.
		if (gameInfo.getIs_gameUser().equals("1")) {
			if (gameInfo.getIs_my_game().equals("0")) {
				if (!isMyGame) {
					isMyGame = true;
				}
				//判断是否使用包机卡
				if (gameInfo.getIsCharter().equals("1")) {
					isStartCharterCard = true;
					if (getCharterCardCountdownView() != null&&getCharterCardCountdownView().getVisibility() == View.GONE) {
						getCharterCardCountdownView().setVisibility(View.VISIBLE);
					}
				} else {
					if (getCharterCardCountdownView() != null) {
						isStartCharterCard = false;
						if (getCharterCardCountdownView() != null && getCharterCardCountdownView().getVisibility() == View.VISIBLE) {
							getCharterCardCountdownView().setVisibility(View.GONE);
						}
					}
				}

				//服务器返回-99时强制下机
				if(gameInfo.getIs_outline()!=null && !"".equals(gameInfo.getIs_outline()) && "-99".equals(gameInfo.getIs_outline())){
					Logger.d(TAG,"强制下机");
					// isForceSettlement keeps a repeated "-99" from starting a second settlement.
					// It is cleared when settlement fails with -3 or -4.
					if(!isForceSettlement) {
						Logger.d(TAG,"执行强制下机");
						isForceSettlement = true;
						onOutMoneyConfirmClickListener();
					}
				}
			} else {
				isMyGame = false;
				dismissStartInitDialog();
				occupied();
			}
		} else {
			isMyGame = false;
			available();
		}
		// A round starts only from WAITING_GAME, so room updates during a round do not restart it.
		if (isMyGame && myGameStatusType == MyGameStatusType.WAITING_GAME) {
			Logger.d("isGameUser= "+gameInfo.getIs_gameUser()+"  isMyGame= "+ gameInfo.getIs_my_game()+" isMyGame = "+isMyGame);
			initStartGame();
		}
		if(isMyGame && myGameStatusType == MyGameStatusType.START_GAME){
			dismissStartInitDialog();
		}
		// The subclass hook runs last, after the local state and button have been updated.
		gameRoomInfo(productId, orderType, isGameUser, isGame, gameInfo);
	}

	/**
	 * Stops the round and re-enables the start button.
	 */
	private void available() {
		initEndGame();
		getStartGameView().setBackgroundResource(startGameBtnBackground());
		getStartGameView().setClickable(true);
		getStartGameView().setEnabled(true);
		getStartGameView().setText("开始游戏");
		myGameStatusType = MyGameStatusType.WAITING_GAME;
	}

	/**
	 * The "占用中" label set here is what showCharterCardDialog checks for "占用" before allowing a
	 * card.
	 */
	private void occupied() {
		initEndGame();
		getStartGameView().setClickable(false);
		getStartGameView().setEnabled(false);
		getStartGameView().setText("占用中");
		getStartGameView().setBackgroundResource(othersGameBtnBackground());
	}

	@Override
	public void onGameRoomOrderFail(String gameCode, String orderPrompt,
			String typeIndex) {
		Log.e("4gameInfo-->", "失败----isGame: " + gameCode + "--提示内容--" + orderPrompt);
		// "-2" and an empty code both close the activity. Only "-2" with typeIndex "0" shows the
		// prompt first. "888" shows the prompt and then closes. "1" marks the room occupied. Every
		// other code only recolours the button and shows the prompt.
		if (TextUtils.equals(gameCode, "-2")) {
			if (typeIndex.equals("0")) {
				ToastUtils.showToast(getActivity(), orderPrompt);
				getActivity().finish();
			} else {
				getActivity().finish();

			}
		} else {
			if (TextUtils.isEmpty(gameCode)) {
				getActivity().finish();
				return;
			}
			if (TextUtils.equals(gameCode, "888")) {
				ToastUtils.showToast(getActivity(), orderPrompt);
				getActivity().finish();
				return;
			}
			if (TextUtils.equals(gameCode, "1")) {
				initEndGame();
				getStartGameView().setClickable(false);
				getStartGameView().setEnabled(false);
				getStartGameView().setText("占用中");
			}
			getStartGameView().setBackgroundResource(othersGameBtnBackground());
			Toast(orderPrompt);
		}
	}

	/**
	 * Requests START_GAME only when the balance covers the machine price. For example, with a
	 * price of 10, a balance of 10 starts and 9 does nothing; a balance of 0 never starts.
	 */
	@Override
	public void onGetMyCoinSuc(int myCoin) {
		if (myCoin > 0 && myCoin >= gameActivity.game.getMachine_price()) {
			BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.START_GAME);
		}
	}

	@Override
	public void onGetMyCoinFail() {
		endGame();
	}

	protected abstract void gameRoomInfo(String productId,
			GameRoomOrderType orderType, boolean isGameUser,
			String isGame, GameStartReturn gameInfo);

	protected abstract MaskImageView getPushCoinView();

	/**
	 * 请求游戏指令成功
	 */
	@Override
	public void onGameOrderSuc(String coinCode, String count,
                               String restCoin, GameOrderType orderType) {
		//coinCode:-1 余额不足，先充值 -2:不在直播间 -3、-4:显示下分失败
		if ((orderType==GameOrderType.MJ_PUSH_COIN||orderType==GameOrderType.PUSH_COIN)&&TextUtils.equals(coinCode, "-1")) {//余额不足，上分跳转充值界面
			// A -1 opens recharge only for push-coin orders. A -1 on any other order falls through
			// to the last branch.
			showRechargeDialog();
		} else if (TextUtils.equals(coinCode, "-2")) {
			Log.e("status", "不在直播间");
			getActivity().finish();
		} else if (TextUtils.equals(coinCode, "-3") || TextUtils.equals(coinCode, "-4")) {
			// A -3 or -4 is a failed settlement. Clearing isForceSettlement lets a later "-99"
			// start a forced settlement again.
			dismissWaitSixDialog();
			isForceSettlement = false;
			showOutMoneyFailFragmentDialog();
		} else {
			// Without a card, each push-coin or open-fire result refills the round. For example,
			// with 5 seconds left and an initCountdownTime of 30, the countdown returns to 30.
			if (!isStartCharterCard && (initPostCoinOrder() == orderType.getIndex() || initOpenFireOrder() == orderType.getIndex())) {
				countdownTime = initCountdownTime();
			}
			// count and restCoin are parsed as ints, so a non-numeric value throws
			// NumberFormatException.
			if (Integer.parseInt(count) >= 1) {
				gameActivity.playCoinMusic();
				onGameReturn(count);
			}
			if (coinCode.equals("1")) {
				mCurrentCoin =Integer.parseInt(restCoin);
			}
			//麻将单独处理
			if (gameActivity.getGameType() != GameType.MJ && orderType == GameOrderType.SEARCH_COIN) {
				Logger.e(restCoin);
				setMyCoin(Integer.parseInt(restCoin));
			}
			returnCheckBalances(Integer.parseInt(count),Integer.parseInt(restCoin) , orderType);
		}
	}

	/**
	 * Empty hook for subclasses. It receives the parsed count and balance after each order result
	 * that does not match -2, -3, -4, or -1 on a push-coin order.
	 */
	protected void returnCheckBalances(int count, int restCoin, GameOrderType orderType) {

	}

	@Override
	public void onGameOrderFail() {
	}

	/**
	 * 出币回调
	 * 
	 * @param count
	 *            每次请求出币数大于等于1时才回调
	 */
	public abstract void onGameReturn(String count);

	/**
	 * 开始按钮背景
	 * 
	 * @return
	 */
	public abstract int startGameBtnBackground();

	public abstract int othersGameBtnBackground();

	protected abstract String getGameResUrl();

	protected abstract int getPushCoinViewId();

	protected abstract int getCountdownId();

	protected abstract int getStartGameViewId();

	protected abstract int getMyCoinCountViewId();

	protected abstract TextView getMyCoinCountView();

	protected abstract Button getStartGameView();

	protected abstract TextView getCountdownView();

	protected abstract TextView getCharterCardCountdownView();

	protected abstract TextView getServiceTimeView();

	protected abstract int initOpenFireOrder();

	/**
	 * 发送上币指令
	 * 
	 * @return
	 */
	protected abstract GameOrderType pushCoin();

	/**
	 * 发送选中指令
	 * 
	 * @return
	 */
	protected abstract GameOrderType selectCoin();

	/**
	 * 初始化发送上币指令请求
	 * 
	 * @return
	 */
	protected abstract int initPostCoinOrder();

	/**
	 * 开始游戏
	 */
	protected abstract void startGame();

	/**
	 * 结束游戏
	 */
	protected abstract void endGame();

	/**
	 * 初始化游戏时间，单位秒
	 * 
	 * @return
	 */
	protected abstract int initCountdownTime();

	/**
	 * Static, so one instance serves every fragment. It binds to the Looper of the thread that
	 * loads the class. removeCallbacks removes only the given runnable, so each instance cancels
	 * only its own ticks and polls.
	 */
	private static final Handler handler = new Handler();

	/** 上币等待窗口 */
	public void showWaitSixSecondDialog() {
		// Shows the wait dialog with a 31-second countdown. When the countdown ends, the dialog
		// closes and the round countdown restarts. Two seconds after each call, a screenshot is
		// also scheduled.
		try {
			if (mProgressDialog == null&&!getActivity().isFinishing()) {
				mProgressDialog = new WaitSixSecondDialog(getActivity(),
						R.style.ThemeCustomDialog,
						R.layout.wait_six_second_load_dialog);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setGravity(Gravity.CENTER);
				mProgressDialog.show();
			}
			if (!mProgressDialog.isShowing()&&!getActivity().isFinishing()) {
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The timer is created once and then cancelled and restarted, so each call counts down
		// from 31 again.
		if(countDownTimer == null){
			countDownTimer = new CountDownTimer(1000 * 31, 1000) {
				public void onTick(long millisUntilFinished) {
					mProgressDialog.setCountdownText(millisUntilFinished / 1000);
				}
				public void onFinish() {
					if(countDownTimer != null){
						countDownTimer.cancel();
					}
					dismissWaitSixDialog();
					startCountdownRun();
				}
			};
		}
		countDownTimer.cancel();
		countDownTimer.start();
		//2s后回调截屏
		new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {

			}
			public void onFinish() {
				// getActivity is checked again inside the delayed task because the fragment may
				// have detached by then.
				if(getActivity()!=null) {
							new Handler().postDelayed(()->{
								if (getActivity() != null)
										((OpenFireGameActivity)getActivity()).savePicture(2);
							}, Math.max(((OpenFireGameActivity)getActivity()).game.getDelayTime()*1000, 1000));
				}
			}
		}.start();
	}

	private void stopCountDownTime() {
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}

	/**
	 * 提示框消失
	 */
	public void dismissWaitSixDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	protected StartInitDialog mStartInitDialog;
	/**
	 * 开始游戏初始化Dialog
	 */
	public void showStartInitDialog() {
		// The dialog is created once and reshown on later calls, unless the activity is finishing.
		try {
			if (mStartInitDialog == null&&!getActivity().isFinishing()) {
				mStartInitDialog = new StartInitDialog(getActivity(),
						R.style.ThemeCustomDialog,
						R.layout.start_init_dialog);
				mStartInitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mStartInitDialog.setCancelable(false);
				mStartInitDialog.setGravity(Gravity.CENTER);
				mStartInitDialog.show();
			}
			if (!mStartInitDialog.isShowing()&&!getActivity().isFinishing()) {
				mStartInitDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissStartInitDialog() {
		if (mStartInitDialog != null && mStartInitDialog.isShowing()) {
			mStartInitDialog.dismiss();
		}
	}

	/**
	 * 开火指令启用了
	 */
	@Override
	public void onGameOrderOpenFires() {
		if(!isOpenFire()){
			setOpenFire(true);
		}
	}

	/**
	 * 上分得分动画
	 *
	 */
	public Animation getGameAddCoinAnimation(final View view, final int animId) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				animId);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
		return animation;
	}

	public boolean isStartSearch() {
		return true;
	}

	// 倒计时
	private MyCount charterCardTimer;
	protected LastTimeGameDialog lastTimeGameDialog;
	/**
	 * Ticks once per second on the shared handler. At 11 the other dialogs close and the last-time
	 * dialog opens, and the tick then lowers the count to the dialog's 10.
	 */
	private Runnable countdownRunnable = new Runnable() {
		public void run() {
			if (countdownTime>= 1) {
				if (countdownTime== 11) {
					//小于10秒时弹出窗口
					hideDialog();
					showLastTimeDialog();
				}
				countdownTime--;
				setCountdownTimeContent();
				// The runnable reposts itself until the count reaches zero or
				// removeCountdownCallback removes it.
				handler.postDelayed(this, 1000);
				Log.e("countdownTime-->", ""+countdownTime);
			} else {
				Log.e("end--downTime-->", ""+countdownTime);
				// When the count reaches zero with a card active, the ticks simply stop and the
				// round is left running.
				if (!isStartCharterCard) {
					Logger.d("isStartCharterCard= "+ isStartCharterCard);
					myGameStatusType = MyGameStatusType.GAME_ORDER;
					onEndGameTime();
				}
			}
		}
	};

	/**
	 * 显示游戏倒计时dialog
	 */
	public void showLastTimeDialog() {
		// Opens only while the activity is showing and no last-time dialog exists. A yes answer
		// pushes a coin if the balance covers the price and otherwise opens recharge. Any answer
		// closes the dialog and clears the field.
		if (gameActivity.isShowActivity() && lastTimeGameDialog == null) {
			lastTimeGameDialog = new LastTimeGameDialog();
			lastTimeGameDialog.setTime_number(10);
			Bundle bundle = new Bundle();
			bundle.putString("time", "10");
			lastTimeGameDialog.setYesOnclickListener(new LastTimeGameDialog.onYesOnclickListener() {

				@Override
				public void onYesCFlick(boolean flag) {
					if (flag) {
						if (myCoin > 0 && myCoin >= gameActivity.game.getMachine_price()) {
							postGameOrder(pushCoin());
						} else {
							showRechargeDialog();
						}
					}
					removeLastTime();
				}
			});
			lastTimeGameDialog.show(getChildFragmentManager(), lastTimeGameDialog.toString());
		}
	}

	/**
	 * Closes the wait dialog without stopping its timer, unlike dismissWaitSixDialog.
	 */
	public void dismissOutMoneyDialog() {
		if (mProgressDialog != null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissOutMoneyDialog();
		dismissStartInitDialog();
		dismissWaitSixDialog();
		if (addMoneyDialog != null) {
			addMoneyDialog.dismiss();
		}
		if (charterCardDialog != null) {
			charterCardDialog.dismiss();
		}
		if (lastTimeGameDialog != null) {
			lastTimeGameDialog.dismiss();
		}
		// When the countdown has already run out (GAME_ORDER), this also tells the server that the
		// player left.
		removeRunnable();
		removeLastTime();
		removerCountdownRun();
		removerSelectRun();
		removeCountdownCallback();
		if (countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		removeLastTime();
	}

	private void removeLastTime() {
		if (lastTimeGameDialog != null) {
			 lastTimeGameDialog.dismiss();
			lastTimeGameDialog = null;
		}
	}

	/**
	 * Every overload sends through the game model with the subclass's resource URL. This one
	 * passes no countdown, and the two-argument one passes a null isAuto.
	 */
	public void postGameOrder(GameOrderType type) {
		BaseAppModel.INSTANCE.gameModel().postGameOrder(type, getGameResUrl());
	}

	public void postGameOrder(GameOrderType type, int countDown) {
		BaseAppModel.INSTANCE.gameModel().postGameOrder(type, getGameResUrl(), countDown, null);
	}

	public void postGameOrder(GameOrderType type, int countDown, String isAuto) {
		BaseAppModel.INSTANCE.gameModel().postGameOrder(type, getGameResUrl(), countDown, isAuto);
	}

	public void postGameRoomOrder(GameRoomOrderType type) {
		BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(type);
	}

	@Override
	protected void initData() {
		setMyCoin(gameActivity.game.getUser_cost());
	}

	public void startAnimation(TextView view, String content, Animation animation) {
		view.setVisibility(View.VISIBLE);
		view.setText(content);
		view.startAnimation(animation);
	}

	/**
	 * Hides the countdown and, through removeCountdownCallback, also stops the card timer.
	 */
	public void removerCountdownRun() {
		getCountdownView().setVisibility(View.GONE);
		removeCountdownCallback();

	}

	public void removeCountdownCallback() {
		handler.removeCallbacks(countdownRunnable);
		removeCharterCardCountDown();
	}

	/**
	 * Dereferences getCharterCardCountdownView without a check, so subclasses must return a
	 * non-null view.
	 */
	public void removeCharterCardCountDown() {
		getCharterCardCountdownView().setVisibility(View.GONE);
		if (charterCardTimer != null) {
			charterCardTimer.cancel();
			charterCardTimer=null;
		}
	}

	/**
	 * Removing pending ticks first keeps only one tick chain alive.
	 */
	public void startCountdownRun() {
		removeCountdownCallback();
		Log.e("postGameOrder-->", "startCountdownRun:开启倒计时 ");
		getCountdownView().setVisibility(View.VISIBLE);
		handler.removeCallbacks(countdownRunnable);
		// With a delay of 0 the first tick runs at once, so a count of 30 shows "29s" immediately.
		handler.postDelayed(countdownRunnable, 0);

	}

	/**
	 * Sends the subclass's select order every 2 seconds. startSelectRun delays the first send by 2
	 * seconds.
	 */
	private Runnable searchCoinRunnable = new Runnable() {
		public void run() {
			postGameOrder(selectCoin());
			handler.postDelayed(this, 2000);
		}
	};

	public void removerSelectRun() {
		handler.removeCallbacks(searchCoinRunnable);
	}

	public void startSelectRun() {
		handler.removeCallbacks(searchCoinRunnable);
		handler.postDelayed(searchCoinRunnable, 2000);
	}

	/**
	 * Binds the room's person-count views and sets up the horizontal avatar list and the position
	 * list. Both adapters start with null data.
	 */
	protected void initCount(View view) {
		personCount = (TextView) view.findViewById(R.id.view_room_count_tv_person_count);
		personDescription = (TextView) view.findViewById(R.id.view_room_count_tv_person_description);
		imgRecyclerView = (RecyclerView) view.findViewById(R.id.view_room_count_img_recycler_view);
		positionRecyclerView = (RecyclerView) view.findViewById(R.id.position_recycler_view);
		LinearLayoutManager imgLayoutManager=new LinearLayoutManager(getActivity());
		imgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imgRecyclerView.setLayoutManager(imgLayoutManager);
		liveTitleRightUserIconAdapter = new RoomPeopleAdapter(getActivity(), null);
		imgRecyclerView.setAdapter(liveTitleRightUserIconAdapter);

		positionRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false));
		positionAdapter = new PositionAdapter(getActivity(), null);
		positionAdapter.setHasStableIds(true);
		positionRecyclerView.setAdapter(positionAdapter);
		positionAdapter.setOnPostionClickListener(new PositionAdapter.OnPositionClickListener() {
			@Override
			public void click(String content, String id, String phone) {

			}
		});

	}

	/**
	 * Writes the remaining time to tv on each tick, formatted by DateTimeUtil.Millisecond2MS. It
	 * does nothing when it finishes.
	 */
	class MyCount extends CountDownTimer {
		private TextView tv;
		public MyCount(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tv.setText(DateTimeUtil.Millisecond2MS(millisUntilFinished));
		}
		@Override
		public void onFinish() {

		}
	}

	/**
	 * Converts the card's minutes to milliseconds; for example, 30 becomes 1,800,000. charterCard
	 * must be non-null, as startRunnable checks before calling.
	 */
	private void setCharterCardCountdown(TextView view) {
			charterCardTimer = new MyCount(charterCard.getActivity_duration() * 60 * 1000
					, 1000
					, view);
			charterCardTimer.start();
	}

	protected abstract void dismissPushCoinSettingDialog();

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getActivity(), "支付成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(getActivity(),
								"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他状态值则为授权失败
						Toast.makeText(getActivity(),
								"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	};
}
