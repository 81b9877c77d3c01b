/*
 * Holds the views of the coin-pushing fragment layout and exposes setters that change them: start
 * button state, cost and balance labels, chat list and comment bar, countdown text and dialogs,
 * and floating coin-gain labels. initWidget must run before the other methods, because it looks up
 * the views, the input method manager and the three coin animations they use. The comment bar is
 * looked up only in setBtnHideShowComment, and the root click handler skips hiding it while it is
 * still null. Each dialog is held in a field, so one instance is created and later shown, updated
 * or dismissed.
 */
package talrovik.pushingCoins.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import talrovik.base.view.AppDelegate;
import talrovik.game.view.MaskImageView;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.dialog.CountdownDialog;
import talrovik.tuibiji.view.LastTimeGameDialog;
import talrovik.ui.adapter.ChatRecordAdapter;
import talrovik.ui.adapter.RoomPeopleAdapter;

public class PushCoinsFragmentDelegate extends AppDelegate {

    private static final String TAG = PushCoinsFragmentDelegate.class.getSimpleName();
    private RoomPeopleAdapter adapter = null;
    /**
     * Created once in showLastTimeDialog and never cleared, so that dialog appears at most once
     * per delegate.
     */
    private LastTimeGameDialog lastTimeGameDialog = null;
    //评论列表
    private ListView chatListView;
    private ChatRecordAdapter adapterChat = null;
    //评论-输入框
    private TextEditTextView mEdtComment;
    //评论   编辑栏
    private LinearLayout test_chat_linearLayout;

    private TextView tvCountdown;
    private TextView gameAddCoin1, gameAddCoin2, gameAddCoin3;
    private Animation gameAddCoinAnimation1, gameAddCoinAnimation2, gameAddCoinAnimation3;

    private CheckBox push_coin_sound;
    // 键盘
    private InputMethodManager imm;

    private RelativeLayout traceroute_rootview;

    private CountdownDialog countdownDialog;

    public PushCoinsFragmentDelegate() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.push_coins_fragment;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        // Kept for setShowSoftDisk, which shows or hides the keyboard against the root view.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        traceroute_rootview = get(R.id.traceroute_rootview);
        push_coin_sound = get(R.id.push_coin_sound);
        mEdtComment = get(R.id.test_chat_edt);
        chatListView = get(R.id.push_coin_machine_chat_lv);
        tvCountdown = get(R.id.push_coin_machine_down_time_tv);
        gameAddCoin1 = get(R.id.frt_push_coin_machine_game_add_coin_1);
        gameAddCoin2 = get(R.id.frt_push_coin_machine_game_add_coin_2);
        gameAddCoin3 = get(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each label gets its own Animation instance, so up to three gains can float at the same
        // time. Each listener hides its label when the run ends, which frees that label for
        // setGameReturn.
        gameAddCoinAnimation1 = getGameAddCoinAnimation(gameAddCoin1, R.anim.jinbi);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(gameAddCoin2, R.anim.jinbi);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(gameAddCoin3, R.anim.jinbi);

        // Pressing back while the keyboard is up also hides the comment bar.
        mEdtComment.setOnKeyBoardHideListener((keyCode, event) -> {
            if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                test_chat_linearLayout.setVisibility(View.GONE);
            }
        });

        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root while the comment bar is visible closes both the bar and the
                // keyboard. Taps while the bar is hidden or not yet looked up do nothing.
                if (test_chat_linearLayout != null) {
                    if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                        test_chat_linearLayout.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                }
            }
        });


    }

    /**
     * 设置开始游戏状态
     *
     * @param isClick
     */
    public void setStartGameView(boolean isClick) {
        MaskImageView startGame = get(R.id.push_coin_machine_start_game_btn);
        // true means waiting: the button is disabled and shows the wait image. false restores the
        // start image and enables the button.
        if (isClick) {
            startGame.setClickable(false);
            startGame.setEnabled(false);
            startGame.setBackgroundResource(R.drawable.ic_btn_wait_game);
        } else {
            startGame.setBackgroundResource(R.drawable.begin_tuibi);
            startGame.setClickable(true);
            startGame.setEnabled(true);
        }
    }


    /**
     * 设备消耗
     */
    public void setMachineConsumption(int machineCost) {
        TextView machineConsumption = get(R.id.push_coin_machine_need_coin_tv);
        machineConsumption.setText(String.valueOf(machineCost));
    }

    /**
     * 个人账户余额
     */
    public void setUserAccountBalance(int userCost) {

        TextView userAccountBalance = get(R.id.push_coin_machine_balance_coin_tv);
        userAccountBalance.setText(String.valueOf(userCost));
    }


    public void setChatRecordAdapter(List<ChatBean> list) {
        // The adapter is built from the first list only. Later calls reattach the same adapter, so
        // the list passed then is not used. The posted setSelection(0) runs after the ListView has
        // taken the adapter and scrolls it to the first row.
        if (adapterChat == null) {
            adapterChat = new ChatRecordAdapter(getActivity(), list);
        }
        chatListView.setAdapter(adapterChat);
        chatListView.post(() -> chatListView.setSelection(0));
    }


    /**
     * 评论栏 隐藏显示
     */
    public void setBtnHideShowComment() {
        // On show, the field takes focus so typing goes into it. The keyboard itself is opened
        // only through setShowSoftDisk.
        test_chat_linearLayout = get(R.id.test_chat_ll);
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
     * 获取评论输入框内容
     *
     * @return
     */
    public String getCommentContent() {
        // The text is trimmed, so input made only of spaces returns "".
        return mEdtComment.getText().toString().trim();
    }

    public void cleanCommentContent(){
        mEdtComment.setText("");
    }

    public void setShowSoftDisk(boolean show) {
        if (show) {
            imm.showSoftInput(getRootView(), InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 设置倒计时
     *
     * @param time
     */
    public void setDownTimer(long time) {
        // The view is made visible on every tick, so a countdown hidden by hideDownTimerView
        // reappears with the next value.
        tvCountdown.setVisibility(View.VISIBLE);
        tvCountdown.setText(String.valueOf(time));
    }

    /**
     * 隐藏倒计时
     */
    public void hideDownTimerView() {
        tvCountdown.setVisibility(View.GONE);

    }


    /**
     * 显示摇杆和投币机页面
     */
    public void showSwingRodAndCoinView(boolean isShow) {
        LinearLayout swingRodLayout = get(R.id.push_coin_machine_swing_layout);
        if (isShow) {
            swingRodLayout.setVisibility(View.VISIBLE);
        } else {
            swingRodLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示开始游戏按钮
     */
    public void showStartGameView(boolean isShow) {
        MaskImageView startGameBtn = get(R.id.push_coin_machine_start_game_btn);
        if (isShow) {
            startGameBtn.setVisibility(View.VISIBLE);
        } else {
            startGameBtn.setVisibility(View.GONE);
        }


    }

    public void setGameReturn(int getCoins) {

        // 使用第一个空闲的加币动画视图
        if (gameAddCoin1.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin1, String.valueOf(getCoins), gameAddCoinAnimation1);

        } else if (gameAddCoin2.getVisibility() == View.GONE) {

            startAnimation(gameAddCoin2, String.valueOf(getCoins), gameAddCoinAnimation2);
        } else if (gameAddCoin3.getVisibility() == View.GONE) {

            startAnimation(gameAddCoin3, String.valueOf(getCoins), gameAddCoinAnimation3);
        }
    }

    private void startAnimation(TextView textView, String value, Animation animation) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
        textView.startAnimation(animation);
    }

    private Animation getGameAddCoinAnimation(final View view, int anim) {
        // Loaded with the activity as context, so initWidget must run while the delegate is
        // attached.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    public void showLastTimeDialog(LastTimeGameDialog.onYesOnclickListener yesOnclickListener, FragmentManager fm, long seconds) {
        // Nothing is shown while the activity is finishing. The seconds value is passed to the
        // dialog as a string under "time".
        if (getActivity().isFinishing()) {
            return;
        }
        if (lastTimeGameDialog == null) {
            lastTimeGameDialog = new LastTimeGameDialog();
            Bundle bundle = new Bundle();
            bundle.putString("time", String.valueOf(seconds));
            lastTimeGameDialog.setArguments(bundle);
            lastTimeGameDialog.setYesOnclickListener(yesOnclickListener);
            lastTimeGameDialog.show(fm, lastTimeGameDialog.toString());
        }

    }


    /**
     * 点击确认按钮后Dialog的弹出  倒计时
     *
     * @param fm
     * @param listener
     */
    public void showCountdownDialog(FragmentManager fm, CountdownDialog.OnPositiveClickListener listener) {

        if (countdownDialog == null) {
            countdownDialog = new CountdownDialog();
            // The listener is set only when the dialog is first created; the listener passed in
            // later calls is ignored.
            countdownDialog.setOnPositiveClickListener(listener);
        }
        // If the fragment is already added, its existing Dialog is shown again, because adding the
        // same fragment a second time under "dialog" is not allowed.
        if (countdownDialog.isAdded()) {
            countdownDialog.getDialog().show();
        } else {
            countdownDialog.show(fm, "dialog");
        }

    }

    /**
     * 设置dialog倒计时的值
     *
     * @param value
     */
    public void setCountdownText(long value) {
        // Before showCountdownDialog has been called, this and closeCountdownDialog do nothing.
        if (countdownDialog != null) {
            countdownDialog.setCountdownText(value);
        }
    }

    /**
     * 关闭倒计时Dialog
     */
    public void closeCountdownDialog() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }


}
