/*
 * Holds the doll-machine screen's views and offers setters that the presenting fragment calls to
 * switch panels, fill lists and show counts. initWidget must run first, because it looks up each
 * cached view and the input-method service, and every later method dereferences those fields. The
 * control panel, comment box and chat list are switched by visibility. Showing the control panel
 * hides the comment box, the chat list and the soft keyboard. The room-people adapter is built
 * once and then updated, while the chat adapter is rebuilt on each call.
 */
package talrovik.dollMachine.fragment;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import talrovik.base.view.AppDelegate;
import talrovik.game.bean.GameStartReturn;
import talrovik.game.view.MaskImageView;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ViewUtil;
import talrovik.ui.adapter.ChatRecordAdapter;
import talrovik.ui.adapter.RoomPeopleAdapter;

public class DollMachineDelegate extends AppDelegate {

    private TextView tvCountdown, tvAccount;
    private EditText mEdtComment;
    private RecyclerView recyclerView;
    private LinearLayout mMoneyLinearlayout, commentLayout;
    private MaskImageView mBtnStartGame;
    private View mStartLayout;
    private ListView chatListView;
    private ConstraintLayout traceroute_rootview;
    private ChatRecordAdapter chatRecordAdapter = null;
    private RoomPeopleAdapter roomPeopleAdapter;
    /**
     * Fetched once in initWidget and used by setShowSoftDisk; it is null until initWidget has run.
     */
    private InputMethodManager imm;

    @Override
    public int getRootLayoutId() {
        return R.layout.doll_machine_fragment;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        traceroute_rootview = get(R.id.traceroute_rootview);
        tvCountdown = get(R.id.push_coin_machine_down_time_tv);
        chatListView = get(R.id.push_coin_machine_chat_lv);
        mEdtComment = get(R.id.test_chat_edt);
        commentLayout = get(R.id.test_chat_ll);
        mStartLayout = get(R.id.doll_machine_start_layout);
        mBtnStartGame = get(R.id.doll_machine_start_game_btn);
        mMoneyLinearlayout = get(R.id.test_show_money);
        tvAccount = get(R.id.view_room_count_tv_person_count);
        recyclerView = get(R.id.view_room_count_img_recycler_view);

        // Tapping anywhere on the root layout closes an open comment box and dismisses the
        // keyboard using the tapped view's window token; when the box is already closed the tap
        // does nothing.
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                    commentLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Always makes the start panel visible. True shows the waiting drawable with the button
     * neither clickable nor enabled; false shows the start drawable and turns both flags back on,
     * so the button reacts to taps and looks active again.
     */
    public void setStartGameView(boolean isWaitGame) {
        mStartLayout.setVisibility(View.VISIBLE);
        if (isWaitGame) {
            mBtnStartGame.setClickable(false);
            mBtnStartGame.setEnabled(false);
            mBtnStartGame.setBackgroundResource(R.drawable.ic_btn_wait_game);
        } else {
            mBtnStartGame.setBackgroundResource(R.drawable.begin_tuibi);
            mBtnStartGame.setClickable(true);
            mBtnStartGame.setEnabled(true);
        }
    }

    /**
     * The viewer count is the list size, so a list of 3 entries shows 3 followed by the watching
     * label on a second line. The first call builds a horizontal RecyclerView with a new adapter;
     * later calls hand the new list to the existing adapter. A null list throws at size().
     */
    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> roomList) {
        tvAccount.setText(roomList.size() + "人\n在观看");
        if (roomPeopleAdapter == null) {
            roomPeopleAdapter = new RoomPeopleAdapter(getActivity(), roomList);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(roomPeopleAdapter);
        } else {
            roomPeopleAdapter.setRoomUserList(roomList);
        }
    }

    /**
     * True means the current user holds the machine, so the start panel is hidden; false shows it
     * again without touching the button's enabled state.
     */
    public void setIsMyGame(boolean isEnabled) {
        if (isEnabled) {
            mStartLayout.setVisibility(View.GONE);
        } else {
            mStartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handle layout is looked up on every call rather than cached. Showing it also closes the
     * comment box, the chat list and the keyboard so the controls are not covered; hiding it
     * leaves those views as they are.
     */
    public void showDollMachineLayout(boolean isShow) {
        FrameLayout frameLayout = get(R.id.doll_machine_handle_layout);
        if (isShow) {
            frameLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            chatListView.setVisibility(View.GONE);
            setShowSoftDisk(false);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the comment box. On opening, the edit field is made focusable and asked for focus so
     * typing can start; this method does not show the keyboard itself.
     */
    public void setBtnHideShowComment() {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    /**
     * Builds a new adapter on every call over the given list. The selection reset is posted so it
     * runs after the ListView has taken the new adapter, which leaves the first record in view.
     */
    public void setChatRecordAdapter(List<ChatBean> chatRecod) {
        chatRecordAdapter = new ChatRecordAdapter(getActivity(), chatRecod);
        chatListView.setAdapter(chatRecordAdapter);
        chatListView.post(() -> chatListView.setSelection(0));
    }

    /**
     * Toggles the chat list only when there are records; a null or empty list leaves the list as
     * it is and shows a toast instead.
     */
    public void setChatClickButtonBackground(List<ChatBean> chatList) {
        if (chatList != null && chatList.size() > 0) {
            if (chatListView.getVisibility() == View.VISIBLE) {
                chatListView.setVisibility(View.GONE);
            } else {
                chatListView.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtil.Toast("暂无内容");
        }
    }

    /**
     * Shows the price followed by the coin unit, so a price of 20 appears as 20币.
     */
    public void setMachineConsumption(int machinePrice) {
        TextView tvMachineConsume = get(R.id.push_coin_machine_need_coin_tv);
        tvMachineConsume.setText(machinePrice + "币");
    }

    /**
     * The balance is shown as the bare number with no unit.
     */
    public void setUserAccountBalance(int userCost) {
        TextView tvUserBalance = get(R.id.push_coin_machine_balance_coin_tv);
        tvUserBalance.setText(String.valueOf(userCost));
    }

    /**
     * Surrounding whitespace is trimmed, so input made only of spaces comes back empty.
     */
    public String getCommentContent() {
        return mEdtComment.getText().toString().trim();
    }

    public void cleanCommentContent() {
        mEdtComment.setText("");
    }


    /**
     * Both directions act through the delegate's root view and the input-method service fetched in
     * initWidget.
     */
    public void setShowSoftDisk(boolean isShow) {
        if (isShow) {
            imm.showSoftInput(this.getRootView(), InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(this.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setDownTimer(Context context, long seconds) {
        tvCountdown.setVisibility(View.VISIBLE);
        // The unit sits inside nested small tags so it renders smaller than the number; for
        // example 25 shows as a full-size 25 followed by a reduced unit.
        tvCountdown.setText(Html.fromHtml(seconds + "<small><small>秒<small><small>"));
    }

    public void hideDownTimerView() {
        tvCountdown.setVisibility(View.GONE);
    }

}
