/*
 * Screen that lists a user's prize records and lets each one be claimed. It posts the user id and
 * code from its launching Intent to a list endpoint and shows every returned record. A row's
 * button posts that record's log id to a claim endpoint. On a success code, the row's zt is set to
 * "0" and the row is rebound so its button reads as claimed. Whenever the reply carries info text,
 * that text is shown in GetAwardResultDialog. The initial load and pull-to-refresh both go through
 * postDataFromWeb.
 */
package talrovik.pushingCoins;

import okhttp3.Call;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.Logger;
import talrovik.bean.GetAwardBean;
import talrovik.bean.GetAwardList;
import talrovik.tuibiji.GetAwardResultDialog;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.StatusBarUtil;
import talrovik.ui.adapter.BaseRecyclerAdapter;
import talrovik.ui.adapter.SmartViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardListActicity extends AppCompatActivity {
    /**
     * Holds the full record list from the last successful response; a claim edits one item in
     * place by its adapter position.
     */
    private BaseRecyclerAdapter<GetAwardList.UserItemBean> mAdapter;
    private int mIndexPage = 0;
    private RefreshLayout refreshLayout;
    /**
     * Both endpoint URLs are assigned in onCreate before any request can read them.
     */
    private String getDataUrl;
    private String getAwardUrl;

    /**
     * The extra keys must match the keys read in postDataFromWeb and getAwardFromWeb.
     */
    public static void start(Context context, String userId, String userCode) {
        Intent intent = new Intent();
        intent.putExtra("user_id", userId);
        intent.putExtra("user_code", userCode);
        intent.setClass(context, GetAwardListActicity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_award_layout);
        // setStatusBarColor exists only from API 21, so older devices skip the colour change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_bg_color));
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null); // 移除窗口背景
        }

        StatusBarUtil.StatusBarLightMode(this);
        getDataUrl = "https://app.example/DaiShu_Web/myIndex_getWorshipDataByUser.do";
        getAwardUrl = "https://app.example/DaiShu_Web/myIndex_updateGetPrizeNum.do";


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView rv = findViewById(R.id.budget_rv);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter = new BaseRecyclerAdapter<GetAwardList.UserItemBean>(R.layout.get_award_list_item) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final GetAwardList.UserItemBean model, final int position) {
                holder.text(R.id.item_name, model.getMachine_name());
                holder.text(R.id.item_time, model.getLrsj());
                holder.text(R.id.item_coin, model.getLog_num() + "");
                //zt 1 待领取，0 已领取
                holder.text(R.id.btn_get_award, "1".equals(model.getZt()) ? "领取" : "已领取");
                // The listener is set on every bind, which replaces a recycled row's old listener,
                // and it captures this record's log id and its position at bind time.
                holder.itemView.findViewById(R.id.btn_get_award).setOnClickListener(v -> getAwardFromWeb(model.getLog_id(), position));
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.toDealRefreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        final ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A zero delay defers the reload to the layout's message queue, after onRefresh
                // returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        // autoRefresh shows the header animation and fires the listener above, which posts the
        // request.
        refreshLayout.autoRefresh();
        postDataFromWeb();
    }

    private void postDataFromWeb() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key whose value is null, so a missing extra is left out of mapStr
            // rather than sent as null.
            jsonObject.put("user_id", getIntent().getStringExtra("user_id"));
            jsonObject.put("user_code", getIntent().getStringExtra("user_code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(getDataUrl).addParams("mapStr", jsonObject.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d(response);
                        try {
                            // A parse failure is caught, the adapter keeps its previous list, and
                            // the refresh header still finishes below.
                            GetAwardList banDanList = GetAwardList.getBanDanList(response);
                            // Unlike the ranking screen, no entries are removed here; every record
                            // in getDataList() reaches the adapter.
                            mAdapter.refresh(banDanList.getDataList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs outside the try, so the header stops refreshing whether or not
                        // parsing succeeded.
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();//恢复上拉状态
                    }
                });
    }

    //领取奖励
    private void getAwardFromWeb(String log_id, final int position) {
        // The claim body is the user fields plus log_id. position is final so that the callback
        // can find the same row to update.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", getIntent().getStringExtra("user_id"));
            jsonObject.put("user_code", getIntent().getStringExtra("user_code"));
            jsonObject.put("log_id", log_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(getAwardUrl).addParams("mapStr", jsonObject.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, nothing changes and no dialog is shown.
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d(response);
                        // An empty body ends the handling: the row is not updated and no dialog
                        // appears.
                        if (response.isEmpty()) {
                            return;
                        }
                        GetAwardBean getAwardBean = GsonUtils.fromJson(response, GetAwardBean.class);
                        // Info is checked before the code, so a reply without info never updates
                        // the row even when the code means success.
                        if (getAwardBean.getInfo() == null) {
                            return;
                        }
                        // Both "success" and "200" count as claimed. Any other code leaves the row
                        // as it was, but its info text is still shown.
                        if (getAwardBean.getCode().equals("success") || getAwardBean.getCode().equals("200")) {
                            // Setting zt to "0" makes the next bind render the claimed label, and
                            // notifyItemChanged forces that rebind for this position only.
                            mAdapter.get(position).setZt("0");
                            mAdapter.notifyItemChanged(position);
                        }
                        // The dialog appears for both successful and rejected claims, showing the
                        // server's info text.
                        showResultDialog(getAwardBean.getInfo());
                    }
                });
    }

    /**
     * The text reaches the dialog as the "text" argument in its Bundle. The instance's toString()
     * serves as the fragment tag.
     */
    public void showResultDialog(String text) {
        GetAwardResultDialog resultDialog = new GetAwardResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        resultDialog.setArguments(bundle);
        resultDialog.show(getSupportFragmentManager(), resultDialog.toString());
    }
}
