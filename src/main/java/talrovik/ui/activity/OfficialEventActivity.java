/*
 * Shows the signed-in user's official events in a vertical RecyclerView, loaded from the server
 * when the screen opens and again on each pull-to-refresh. requestData sends the user id. On
 * success it parses the JSON string in the bean's list field into OfficialEvent objects, replaces
 * officialEvents and hands the new list to the adapter through updateView. Tapping an item opens
 * EventDetailActivity with that event's id, and rapid repeat taps are dropped. The activity
 * registers with the application on create and unregisters on destroy.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.content.Intent;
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

import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.OfficialEvent;
import talrovik.bean.OfficialEventBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.OfficialEventAdapter;

public class OfficialEventActivity extends BaseActivity {

    private Context mContext;

    private OfficialEventAdapter officialEventAdapter;

    /**
     * Starts empty and is given to the adapter in initView; each successful response replaces this
     * field with a freshly parsed list, so the adapter only sees new data through update.
     */
    private ArrayList<OfficialEvent> officialEvents = new ArrayList<OfficialEvent>();

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.activity_official_event);
        setTitleText(getResources().getString(R.string.official_event));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        // The first load runs after initView, so the adapter and swipe layout exist before the
        // callback touches them.
        requestData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        officialEventAdapter = new OfficialEventAdapter(this, officialEvents);
        recyclerView.setAdapter(officialEventAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        officialEventAdapter.setOnItemClickListener(new OfficialEventAdapter.OnRecyItemClickListener() {
            @Override
            public void onItemClick(int pos, OfficialEvent event) {
                // Returns early when ClickUtil reports a fast click, so a double tap does not open
                // two detail screens.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                startActivity(event.getEventId());
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh reuses the same request, and the success or failure callback
                // ends the spinner.
                requestData();
            }
        });
    }

    private void requestData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Constant.LoginInfo.userInfo.getId());

        HttpHelper.requestData("https://api.example/app/find_getUtil_activity_list.do", params, OfficialEventBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {

                // The spinner is only showing for a request started by pull-to-refresh, so the
                // toast and stop happen only then; it stops before the code check, even when the
                // code is not "success".
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtil.showMessage(mContext, "刷新成功");
                    swipeRefreshLayout.setRefreshing(false);
                }
                OfficialEventBean bean = (OfficialEventBean) data;
                // Any code other than "success" leaves the current list on screen untouched.
                if (bean.getCode().equals("success")) {
                    Gson gson = new Gson();
                    String eventList = bean.getList();
                    // The list arrives as a JSON string inside the bean, so Gson parses it a
                    // second time; the TypeToken keeps the element type as OfficialEvent.
                    officialEvents = gson.fromJson(eventList, new TypeToken<ArrayList<OfficialEvent>>() {
                    }.getType());
                    updateView();
                }
            }

            @Override
            public void onFailure() {

                // On failure the spinner is stopped whether or not it was showing, and a short
                // toast is shown.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mContext, "查询会员等级失败。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView() {
        officialEventAdapter.update(officialEvents);
    }

    private void startActivity(String eventId) {
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        // The id travels in the intent extras under the key "eventId".
        bundle.putString("eventId", eventId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the addActivity registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
