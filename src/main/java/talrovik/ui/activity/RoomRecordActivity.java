/*
 * Shows the user's room visit log in a vertical list with pull-to-refresh. onCreate sets up the
 * list and refresh layout in initView, then calls requestData. requestData sends the user code
 * with page 1 through HttpHelper. A "success" reply is parsed into RoomRecord objects and pushed
 * to the adapter by updateView, and pulling down reruns the same request.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.RoomRecord;
import talrovik.bean.RoomRecordJson;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.RoomRecordAdapter;

public class RoomRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RoomRecordAdapter roomRecordAdapter;
    /**
     * Empty list the adapter starts with; each successful reply replaces it wholesale, which is
     * why updateView passes the new list to the adapter.
     */
    private ArrayList<RoomRecord> roomRecords = new ArrayList<>();
    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_room_record);
        setTitleText(getResources().getString(R.string.room_record));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestData();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        roomRecordAdapter = new RoomRecordAdapter(mContext,roomRecords);
        recyclerView.setAdapter(roomRecordAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    private void requestData(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("user_code", Constant.LoginInfo.userInfo.getUser_code());
        // The page number is fixed at 1, so every load and refresh fetches the same first page and
        // replaces the whole list with it.
        params.put("page",1);
        HttpHelper.requestData("https://app.example/DaiShu_Web/userInfo_getUser_machine_come_log.do", params, RoomRecordJson.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Only a pull-down leaves the spinner running, so this toast confirms manual
                // refreshes and is skipped on the first load.
                if(swipeRefreshLayout.isRefreshing()){
                    ToastUtil.showMessage(mContext,"刷新成功");
                    swipeRefreshLayout.setRefreshing(false);
                }
                RoomRecordJson roomRecordJson = (RoomRecordJson)data;
                // Any other code leaves the current list unchanged and shows no message, whereas a
                // network failure does show a toast.
                if (roomRecordJson.getCode().equals("success")){
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // RoomRecord objects rather than untyped maps.
                    roomRecords = gson.fromJson(roomRecordJson.getData(), new TypeToken<ArrayList<RoomRecord>>() {}.getType());
                    updateView();
                }
            }

            @Override
            public void onFailure() {
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(mContext,"查询房间记录失败。",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView(){
        roomRecordAdapter.update(roomRecords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
