/*
 * Shows the logged-in user's recharge history in a vertical list that refreshes when pulled down.
 * onCreate sets up the RecyclerView and SwipeRefreshLayout in initView, then calls requestData.
 * requestData posts the user id through HttpHelper; when the reply code is "success", it parses
 * the embedded list and hands it to the adapter through updateView. The pull-to-refresh listener
 * reruns the same request. initView must run before requestData, because both callbacks read
 * swipeRefreshLayout.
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
import talrovik.bean.RechargeRecord;
import talrovik.bean.RechargeRecordBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.RechargeRecordAdapter;

public class RechargeRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter built in initView has a list before the first reply arrives;
     * each successful reply replaces this reference rather than filling the existing list.
     */
    private ArrayList<RechargeRecord> rechargeRecords = new ArrayList<>();
    private RechargeRecordAdapter rechargeRecordAdapter;
    private Context mContext;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_recharge_record);
        setTitleText(getResources().getString(R.string.recharge_record));
        mContext =this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        rechargeRecordAdapter = new RechargeRecordAdapter(mContext,rechargeRecords);
        recyclerView.setAdapter(rechargeRecordAdapter);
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
        // The id comes from the shared login info, so a user must be logged in before this screen
        // opens.
        params.put("user_id", Constant.LoginInfo.userInfo.getId());
        HttpHelper.requestData("https://app.example/DaiShu_Web/userInfo_getUserCostRecharge.do", params, RechargeRecordBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The spinner is only running after a pull-down, so the refresh toast appears for
                // manual refreshes and not for the first load started from onCreate.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showMessage(mContext,"刷新成功");
                }

                RechargeRecordBean rechargeRecordBean = (RechargeRecordBean)data;
                if (rechargeRecordBean.getCode().equals("success")){
                    Gson gson = new Gson();
                    // The record list inside the bean is parsed a second time with Gson. The
                    // anonymous TypeToken subclass keeps the ArrayList<RechargeRecord> element
                    // type, which a plain class literal would lose to erasure.
                    rechargeRecords = gson.fromJson(rechargeRecordBean.getRechargeList(), new TypeToken<ArrayList<RechargeRecord>>() {}.getType());
                    updateView();
                } else {
                    Toast.makeText(mContext,"查询记录失败。",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                Toast.makeText(mContext,"查询记录失败。",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needed after each reply because rechargeRecords now points to a new list, not the one the
     * adapter was constructed with.
     */
    private void updateView(){
        rechargeRecordAdapter.update(rechargeRecords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
