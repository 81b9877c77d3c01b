/*
 * Fills the push-coin game layout: it looks up views by id through get() and exposes setters for
 * the title, the announcement banner, the room head-count with its horizontal avatar list, and the
 * current player's card. It also returns the game_sv view as a SurfaceView.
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

/**
 * ***
 * 公告，房间人数等，游戏标题，游戏玩家等所有的UI都写在这里
 ***/
public class GameDelegate extends AppDelegate {
    private EditText mEdtComment;
    private Button btnHideShowComment;
    private ListView chatListView;
    /**
     * Obtained in initWidget from the hosting activity.
     */
    private InputMethodManager imm;
    /**
     * Created on the first room list; later lists are passed to setRoomUserList instead.
     */
    private RoomPeopleAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.push_coin_game_activity;
    }

    /** 系统自动初始化空间 */
    @Override
    public void initWidget() {
        super.initWidget();
        imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    public SurfaceView getSurfaceView() {
        // The view with id game_sv, cast to SurfaceView.
        return (SurfaceView) get(R.id.game_sv);
    }

    public void setGameTitle(String title){
        ((TextView)get(R.id.push_coin_machine_title_tv)).setText(title);
    }

    private TextView tvAnnouncement;
    /**
     * Starts empty, so the first non-empty text is always shown. The same text arriving again is
     * not set a second time while it is shown; hiding clears it.
     */
    private String mLastInfoData = "";
    public void setAnnouncement(String info){
        // The TextView is looked up once and cached.
        if(tvAnnouncement == null){
            tvAnnouncement = (TextView) get(R.id.push_coin_tv_announcement);
        }
        if(info != null && !info.isEmpty()) {
            // Text equal to what is already shown is skipped; a null or empty value hides the
            // banner and resets the stored text.
            if(!mLastInfoData.equals(info)) {
                mLastInfoData = info;
                tvAnnouncement.setVisibility(View.VISIBLE);
                tvAnnouncement.setText(mLastInfoData);
            }
        }else{
            mLastInfoData = "";
            tvAnnouncement.setVisibility(View.GONE);
        }
    }



    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> data) {
        // data must not be null; a list of 3 shows "3人在房间".
        final int size = data.size();
        TextView tvPersonCount = (TextView) get(R.id.view_room_count_tv_person_count);
        tvPersonCount.setText(size+"人在房间");
        RecyclerView mPersonInRoomRecyclerView = (RecyclerView) this
                .get(R.id.view_room_count_img_recycler_view);
        // The first call attaches a horizontal LinearLayoutManager and the adapter; later calls
        // only swap the data.
        if (adapter == null) {
            adapter = new RoomPeopleAdapter(getActivity(), data);
            LinearLayoutManager myLinearLayoutManager = new LinearLayoutManager(getActivity());
            myLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mPersonInRoomRecyclerView.setLayoutManager(myLinearLayoutManager);
            mPersonInRoomRecyclerView.setAdapter(adapter);
        } else {
            adapter.setRoomUserList(data);
        }
    }

    public void setGameUserData(boolean haveGameUser, GameStartReturn.GameUserBean gameUser){
        TuibiGameUserView userView = (TuibiGameUserView) get(R.id.push_coin_machine_game_user);
        // The tag is always cleared first; the card is shown only when haveGameUser is true and
        // gameUser is not null, otherwise it is hidden.
        userView.removerTag();
        if(gameUser!=null && haveGameUser){
            userView.setVisibility(View.VISIBLE);
            userView.setCurrentUser(gameUser.getUser_img(),gameUser.getGrade_icon(),gameUser.getUser_nickname());
        }else{
            userView.setVisibility(View.GONE);
            userView.removerTag();
        }
    }
}
