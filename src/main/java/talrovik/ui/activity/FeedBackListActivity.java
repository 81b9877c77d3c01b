/*
 * Shows the logged-in user's feedback entries in a vertical list and keeps them in step with the
 * server. onCreate wires the views and the pull-to-refresh listener, then makes the first request.
 * requestData posts the user id and, on a "success" code, replaces the list field and passes it to
 * the adapter through updateView. A pull-down gesture and a result code of 1 from a returning
 * screen both reuse that request, so the list is always reloaded whole rather than patched.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.FeedBackBean;
import talrovik.bean.FeedBackListBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.FeedBackListAdapter;

/**
 * 意见反馈列表
 */
public class FeedBackListActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView recyclerView;
    private TextView tvFeedback;
    private LinearLayout llNone;

    private FeedBackListAdapter feedBackListAdapter;
    /**
     * Starts empty so the adapter has a non-null list before the first response; each successful
     * response replaces this reference instead of filling it.
     */
    private ArrayList<FeedBackBean> feedBackBeans = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read once when the activity object is constructed, so login info must already be set before
     * this screen is created.
     */
    private String userId = Constant.LoginInfo.userInfo.getId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_feedback_list);
        setTitleText(getResources().getString(R.string.feedback));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        initData();
        requestData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llNone = (LinearLayout) findViewById(R.id.ll_none);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The adapter gets the initial empty list; later rows reach it only through update, since
        // reassigning the field does not affect the list object passed here.
        feedBackListAdapter = new FeedBackListAdapter(this,feedBackBeans);
        recyclerView.setAdapter(feedBackListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        feedBackListAdapter.setOnItemClickListener(new FeedBackListAdapter.OnRecyItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // Returns early when ClickUtil reports a fast click, so repeated taps do not open
                // several detail screens.
                if (ClickUtil.isFastClick()) return;
                ActivityHelper.toFeedBackDetailActivity(mContext,id);
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.toFeedBackActivity(mContext);
            }
        });
    }

    private void initData(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // A pull-down reloads the whole list through the same request as the first load.
               requestData();
            }
        });
    }

    /**
     * 网络请求
     */
    private void requestData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id",userId);
        HttpHelper.requestData("https://app.backend.example/DaiShu_Web/option_myUserOption.do",
                map, FeedBackListBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                //信息成功完成
                if (swipeRefreshLayout.isRefreshing()){
                    // Reached only while the spinner is showing, as during a pull-down, so the
                    // initial load shows no toast.
                    ToastUtil.showMessage(mContext,"刷新成功");
                    swipeRefreshLayout.setRefreshing(false);
                }
                FeedBackListBean feedBackListBean = (FeedBackListBean) result;
                if (feedBackListBean == null) return;
                // Only a "success" code replaces the list; any other code, or a null result,
                // leaves the current rows on screen.
                if ("success".equals(feedBackListBean.getCode())) {
                    feedBackBeans = feedBackListBean.getFeedBackBeans();
                    updateView();
                }
            }

            @Override
            public void onFailure() {
                // On failure only the spinner is stopped; the rows already shown stay.
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // An empty result shows the placeholder, and the adapter is still updated so old rows are
        // cleared. For example, a refresh returning zero entries shows ll_none over an empty list.
        if (feedBackBeans.size() == 0){
            llNone.setVisibility(View.VISIBLE);
            feedBackListAdapter.update(feedBackBeans);
            return;
        }
        llNone.setVisibility(View.GONE);
        feedBackListAdapter.update(feedBackBeans);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs a non-null Intent and resultCode 1, which is what FeedBackReplyActivity
        // returns after a successful post.
        if (null == data) return;
        if (resultCode == 1) {
            //成功返回结果后刷新当前界面请求数据
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);

    }
}
