/*
 * Ranking screen. It posts the user id, user code and machine id from its launching Intent to a
 * ranking endpoint. It fills a header with the user's own rank and prize count and three podium
 * slots from the first three entries, and shows every later entry in a RecyclerView. start()
 * builds the Intent whose extras postDataFromWeb reads. onCreate wires the views, the adapter and
 * pull-to-refresh, and each refresh re-posts the same request. A button opens
 * GetAwardListActicity, passing on the user id and code.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import talrovik.Utilities.Logger;
import talrovik.bean.BanDanList;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.StatusBarUtil;
import talrovik.ui.adapter.BaseRecyclerAdapter;
import talrovik.ui.adapter.SmartViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardRankListActicity extends AppCompatActivity {
    /**
     * Holds only the entries ranked fourth and later, because the first three are cut from the
     * list before it reaches the adapter.
     */
    private BaseRecyclerAdapter<BanDanList.GameUserItemBean> mAdapter;
    private int mIndexPage = 0;
    private RefreshLayout refreshLayout;
    /**
     * Assigned in onCreate before the first request, and read by every postDataFromWeb call.
     */
    private String getDataUrl;
    /**
     * Podium views: index 0 of the response fills the rank1 views, index 1 the rank2 views and
     * index 2 the rank3 views.
     */
    private ImageView myIvHeader, rank2_header, rank1_header, rank3_header;
    private TextView tvMyRank, tvAwardNum, tv_2_name, tv_user_coin2, tv_user_coin1, tv_1_name, tv_user_coin3, tv_3_name;

    /**
     * The extra keys here must match the keys read in postDataFromWeb and in the award-button
     * handler; a missing extra reads back as null.
     */
    public static void start(Context context, String userId, String userCode, String machineId) {
        Intent intent = new Intent();
        intent.putExtra("user_id", userId);
        intent.putExtra("user_code", userCode);
        intent.putExtra("machine_id", machineId);
        intent.setClass(context, AwardRankListActicity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_list_layout);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_bg_color));
        }
        Window window = getWindow();
        if (window != null) {
            // With the window background removed, only the layout's own drawing is visible behind
            // the content.
            window.setBackgroundDrawable(null); // 移除窗口背景
        }
        StatusBarUtil.StatusBarLightMode(this);

        //这是排行的地址
        getDataUrl = "https://app.example/DaiShu_Web/myIndex_getWorshipList.do";

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击进入领奖列表
        findViewById(R.id.btn_dump_get_award).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only user_id and user_code are passed on; machine_id is used only in this
                // screen's ranking request.
                GetAwardListActicity.start(AwardRankListActicity.this,
                        getIntent().getStringExtra("user_id"),
                        getIntent().getStringExtra("user_code"));
            }
        });


        myIvHeader = findViewById(R.id.iv_header);
        tvMyRank = findViewById(R.id.tv_my_rank);
        tvAwardNum = findViewById(R.id.tv_award_num);

        rank2_header = findViewById(R.id.rank2_header);
        tv_2_name = findViewById(R.id.tv_2_name);
        tv_user_coin2 = findViewById(R.id.tv_user_coin2);

        rank1_header = findViewById(R.id.rank1_header);
        tv_1_name = findViewById(R.id.tv_1_name);
        tv_user_coin1 = findViewById(R.id.tv_user_coin1);

        rank3_header = findViewById(R.id.rank3_header);
        tv_3_name = findViewById(R.id.tv_3_name);
        tv_user_coin3 = findViewById(R.id.tv_user_coin3);


        RecyclerView rv = findViewById(R.id.budget_rv);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // A span count of 1 makes the grid a single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter = new BaseRecyclerAdapter<BanDanList.GameUserItemBean>(R.layout.ban_dan_list_item) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, final BanDanList.GameUserItemBean model, int position) {
                // Appending "" turns the ranking into a String for holder.text; a null ranking
                // shows as "null".
                holder.text(R.id.item_num, model.getUser_ranking() + "");
                ImageView imageView = holder.itemView.findViewById(R.id.iv_header);
                // The avatar loads asynchronously into the row's ImageView using the display
                // options from BocaiApplication.getYuanTu(), the same options used for the header
                // images.
                ImageLoader.getInstance().displayImage(model.getUser_img(), imageView, BocaiApplication.getInstance().getYuanTu());
                holder.text(R.id.item_name, model.getUser_nickname());
                holder.text(R.id.item_coin, model.getUser_prize_num() + "");
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.toDealRefreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A zero delay queues the reload on the layout's message queue, so it runs after
                // onRefresh returns rather than inside it.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        // autoRefresh starts the header animation and fires the listener above, which reaches
        // postDataFromWeb through the posted Runnable.
        refreshLayout.autoRefresh();
        postDataFromWeb();
    }

    /**
     * Builds the request, posts it, and on response rewrites the header views and the adapter
     * contents in place.
     */
    private void postDataFromWeb() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a missing extra leaves its field out of
            // the JSON instead of sending null.
            jsonObject.put("user_id", getIntent().getStringExtra("user_id"));
            jsonObject.put("user_code", getIntent().getStringExtra("user_code"));
            jsonObject.put("machine_id", getIntent().getStringExtra("machine_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON travels as the single form field mapStr, for example
        // mapStr={"user_id":…,"user_code":…,"machine_id":…}.
        OkHttpUtils.post().url(getDataUrl).addParams("mapStr", jsonObject.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only logs; the header views and the list keep their previous contents.
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d(response);
                        try {
                            // Any parse failure, missing part or short list from here on jumps to
                            // the catch below. Views that were already set keep their new values,
                            // and the rest keep their old ones.
                            BanDanList banDanList = BanDanList.getBanDanList(response);
                            //我自己的信息显示
                            ImageLoader.getInstance().displayImage(banDanList.getUserMap().getUser_img(), myIvHeader, BocaiApplication.getInstance().getYuanTu());
                            // The user's own rank and prize count come from getUserMap(), not from
                            // the ranked list.
                            tvMyRank.setText("我的排名：" + banDanList.getUserMap().getUser_ranking());
                            tvAwardNum.setText("我的中奖数：" + banDanList.getUserMap().getNum());
                            //第一名信息显示
                            ImageLoader.getInstance().displayImage(banDanList.getDataList().get(0).getUser_img(), rank1_header, BocaiApplication.getInstance().getYuanTu());
                            tv_1_name.setText("" + banDanList.getDataList().get(0).getUser_nickname());
                            tv_user_coin1.setText("" + banDanList.getDataList().get(0).getUser_prize_num());
                            //第二名信息显示
                            ImageLoader.getInstance().displayImage(banDanList.getDataList().get(1).getUser_img(), rank2_header, BocaiApplication.getInstance().getYuanTu());
                            tv_2_name.setText("" + banDanList.getDataList().get(1).getUser_nickname());
                            tv_user_coin2.setText("" + banDanList.getDataList().get(1).getUser_prize_num());
                            //第三名信息显示
                            ImageLoader.getInstance().displayImage(banDanList.getDataList().get(2).getUser_img(), rank3_header, BocaiApplication.getInstance().getYuanTu());
                            tv_3_name.setText("" + banDanList.getDataList().get(2).getUser_nickname());
                            tv_user_coin3.setText("" + banDanList.getDataList().get(2).getUser_prize_num());
                            //排除前三名显示第4名及其以后的数据
                            banDanList.getDataList().remove(0);
                            banDanList.getDataList().remove(0);
                            banDanList.getDataList().remove(0);
                            mAdapter.refresh(banDanList.getDataList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the header animation ends even when
                        // parsing failed. resetNoMoreData then restores the pull-up state.
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();//恢复上拉状态
                    }
                });
    }

}
