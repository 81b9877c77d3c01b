/*
 * Lists the user's messages with pull-to-refresh. The first load and every swipe both call
 * requestData, which posts the stored user id and, on success, parses GeneralBean.getData() with
 * Gson into a new UserMessage list for the adapter. Both callbacks stop the refresh spinner, and
 * only a successful swipe refresh shows a toast.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.GeneralBean;
import talrovik.bean.UserMessage;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.UserMessageAdapter;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;


    private UserMessageAdapter userMessageAdapter;
    /**
     * The field starts out empty and is replaced by a new list on each success; the adapter sees
     * the new list only through updateView.
     */
    private ArrayList<UserMessage> userMessages = new ArrayList<>();

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.activity_message);
        setTitleText(getResources().getString(R.string.mine_msg));
        mContext = this;

        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestData();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        userMessageAdapter = new UserMessageAdapter(this, userMessages);
        recyclerView.setAdapter(userMessageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe-to-refresh reuses the same request as the first load.
                requestData();
            }
        });
    }

    private void requestData() {
        String url = "https://app.server.example/DaiShu_Web/userMessage_updateUserMessage.do";

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SPUtil.getUserId(mContext));

        HttpHelper.requestData(url, map, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The toast appears only for swipe-triggered loads, since the load from onCreate
                // leaves isRefreshing false. The spinner is stopped before the null check, so a
                // null body still ends the refresh.
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtil.showMessage(mContext, "\u5237\u65b0\u6210\u529f");
                    swipeRefreshLayout.setRefreshing(false);
                }
                GeneralBean data = (GeneralBean) result;
                if (data == null) {
                    return;
                }
                // A successful reply replaces the whole list rather than appending to it.
                userMessages = new Gson().fromJson(data.getData(), new TypeToken<List<UserMessage>>(){}.getType());
                updateView();
            }

            @Override
            public void onFailure() {
                // On failure the spinner stops with no message, and the previous list stays on
                // screen.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void updateView() {
        userMessageAdapter.update(userMessages);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
