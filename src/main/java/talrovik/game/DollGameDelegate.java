/*
 * View delegate for the doll-machine room layout, used by the activity side to reach widgets by
 * ID. It exposes the video surface and updates three parts of the screen: the announcement line,
 * the strip of room members with a head-count label, and the current player badge. Widgets are
 * looked up lazily through get and the room adapter is created once, so repeated refresh calls
 * only update data.
 */
package talrovik.game;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import talrovik.base.view.AppDelegate;
import talrovik.game.bean.GameStartReturn;
import talrovik.game.view.TuibiGameUserView;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.RoomPeopleAdapter;

public class DollGameDelegate extends AppDelegate {
    private InputMethodManager imm;//用于聊天支持
    private EditText mEdtComment;//聊天内容输入框
    private TextView tvAnnouncement;//公告消息
    private ListView chatListView;//聊天列表
    /**
     * Last announcement shown; an equal text is skipped so the view is not reset on each refresh.
     */
    private String mLastInfoData = "";
    private RoomPeopleAdapter adapter;
    private Button btnHideShowComment;

    @Override
    public void initWidget() {
        super.initWidget();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//用于聊天支持
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.doll_game_activity;
    }

    /**
     * The native player draws into this surface; the activity passes it on from getSurfaceView.
     */
    public SurfaceView getSurfaceView() {
        return (SurfaceView) get(R.id.game_sv);
    }

    //设置公告内容
    public void setAnnouncement(String data) {
        if (tvAnnouncement == null) {
            tvAnnouncement = (TextView) get(R.id.push_coin_tv_announcement);
        }
        // Null or empty hides the line and clears the cache, so after "A", "", "A" the second "A"
        // is shown again, but after "A", "A" it is not.
        if (data == null || data.isEmpty()) {
            mLastInfoData = "";
            tvAnnouncement.setVisibility(View.GONE);
        } else {
            if (mLastInfoData.equals(data)) {
                return;
            }
            mLastInfoData = data;
            tvAnnouncement.setVisibility(View.VISIBLE);
            tvAnnouncement.setText(data);
        }
    }

    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> list) {
        //设置头像列表数据
        TextView roomNum = (TextView) get(R.id.view_room_count_tv_person_count);
        // Label is the list size followed by the room-count text, for example 3 members gives
        // "3人在房间".
        roomNum.setText(list.size() + "人在房间");
        RecyclerView roomImg = (RecyclerView) get(R.id.view_room_count_img_recycler_view);
        // The first call builds the adapter and a horizontal layout manager; later calls only hand
        // the new list to the same adapter.
        if (adapter == null) {
            adapter = new RoomPeopleAdapter(getActivity(), list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            roomImg.setLayoutManager(linearLayoutManager);
            roomImg.setAdapter(adapter);
        } else {
            adapter.setRoomUserList(list);
        }
    }

    //设置当前位置游戏用户
    public void setGameUserData(boolean isMyAccount, GameStartReturn.GameUserBean gameUser) {
        TuibiGameUserView tuibiGameUserView = ((TuibiGameUserView) get(R.id.push_coin_machine_game_user));
        // Cleared first on every call, whatever branch follows.
        tuibiGameUserView.removerTag();
        // The badge is shown only for a non-null user when isMyAccount is true; every other case
        // hides it.
        if (gameUser != null) {
            if (isMyAccount) {
                tuibiGameUserView.setVisibility(View.VISIBLE);
                tuibiGameUserView.setCurrentUser(gameUser.getUser_img(), gameUser.getGrade_icon(), gameUser.getUser_nickname());
            } else {
                tuibiGameUserView.setVisibility(View.GONE);
                tuibiGameUserView.removerTag();
            }
        } else {
            tuibiGameUserView.setVisibility(View.GONE);
            tuibiGameUserView.removerTag();
        }
    }
}
