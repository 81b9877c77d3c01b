/*
 * Drives a community screen that shows the user's coin balance, up to five ranking avatars and a
 * paged comment list fetched from the server. onViewCreated binds the views, shows any cached
 * balance, wires the adapter and both refresh widgets, then calls requestData for the first page.
 * The SwipeRefreshLayout handles pull-down reload, which resets mPageNum to 0. The
 * SmartRefreshLayout only appends further pages and advances mPageNum after each non-empty one. A
 * like tap stores clickItemPosition so the later server reply can update that row, and
 * isMobclickAgentStart keeps MobclickAgent page start and end calls paired.
 */
package talrovik.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.StringUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.CommentInfo;
import talrovik.bean.CommunityInfo;
import talrovik.bean.CommunityRankingList;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.CommentAdapter;

public class FragmentCommunity extends Fragment {
    private Context mContext;

    private String TAG = "FragmentCommunity";

    private View view;
    private RelativeLayout rlList;
    private ImageView ivRecharge;
    private TextView tvCoinNum;
    private ImageView ivUser1, ivUser2, ivUser3, ivUser4, ivUser5;
    private RecyclerView recycler;
    private ImageButton ibComment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SmartRefreshLayout refreshLayout;
    private CommentAdapter commentAdapter;
    /**
     * Replaced by each successful first-page load that carries ranking data; setRankingList reads
     * at most its first five entries.
     */
    private ArrayList<CommunityRankingList> communityRankingLists = new ArrayList<>();
    /**
     * Handed to the adapter at construction and reassigned by requestData, whose result is then
     * passed to commentAdapter.update; item clicks index into this list by adapter position.
     */
    private ArrayList<CommentInfo> commentInfos = new ArrayList<>();
    /**
     * Last parsed server response, written by both the first-page request and every load-more
     * reply; updateView reads its balance.
     */
    private CommunityInfo communityInfo = null;
    /**
     * Five slots in ranking order, matched by index with the ranking list in setRankingList.
     */
    private ImageView[] imageViews;
    /**
     * Advanced only when the first page is exactly full or a load-more page is non-empty; for
     * example a first load of exactly 10 comments sets it to 1, so the next load-more asks for
     * page 1.
     */
    private int mPageNum = 0;//请求服务器的页码
    /**
     * Compared against the first-page count to decide whether more can be loaded; it is not sent
     * to the server.
     */
    private int mPageSize = 10;//单页默认条数

    /**
     * True between an onPageStart and its matching onPageEnd, so repeated hide or pause events do
     * not send duplicate calls.
     */
    private Boolean isMobclickAgentStart = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Recorded so onResume can tell whether this fragment is the one currently on display.
        BocaiApplication.getInstance().setCurrentFragmentName(getClass().getSimpleName());
        view = inflater.inflate(R.layout.fragment_community, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before initData and initRecyclerView use them, and the adapter must
        // exist before requestData's reply calls update.
        initView(view);
        initData();
        initRecyclerView();
        requestData();
    }

    private void initView(View view) {
        rlList = view.findViewById(R.id.rl_list);
        ivRecharge = view.findViewById(R.id.iv_recharge);
        tvCoinNum = view.findViewById(R.id.tv_coin_num);
        ivUser1 = view.findViewById(R.id.iv_user1);
        ivUser2 = view.findViewById(R.id.iv_user2);
        ivUser3 = view.findViewById(R.id.iv_user3);
        ivUser4 = view.findViewById(R.id.iv_user4);
        ivUser5 = view.findViewById(R.id.iv_user5);
        recycler =  view.findViewById(R.id.recycler_view);
        ibComment = view.findViewById(R.id.ib_comment);
        swipeRefreshLayout =  view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout =  view.findViewById(R.id.refreshLayout);

        // Indexes 0 to 4 line up with the ranking positions used by setRankingList.
        imageViews = new ImageView[]{ivUser1, ivUser2, ivUser3, ivUser4, ivUser5};


        // One listener type serves all four views and dispatches on view id.
        rlList.setOnClickListener(new CommunityClick());
        ivRecharge.setOnClickListener(new CommunityClick());
        tvCoinNum.setOnClickListener(new CommunityClick());
        ibComment.setOnClickListener(new CommunityClick());

    }
    private void initData() {

        CrashReport.setUserSceneTag(mContext, 3);//上报后的Crash会显示该标签

        // Without login info the label keeps its layout text until the server reply supplies a
        // balance.
        if (Constant.LoginInfo.userInfo == null) {
            return;
        }
        // The cached balance is shown at once and later overwritten by the balance from
        // requestData's reply.
        tvCoinNum.setText("  " + Constant.LoginInfo.userInfo.getMoneyHave() + "  ");
    }

    /**
     * Set on each item tap and read only when a like reply arrives, so the row updated is
     * whichever position the most recent tap stored.
     */
    private int clickItemPosition;
    private void initRecyclerView() {
        commentAdapter = new CommentAdapter(mContext, commentInfos);
        recycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(commentAdapter);
        recycler.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));   // 添加分割线.
        commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                recyclerViewItemClick(view, position);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {  //下拉刷新
            @Override
            public void onRefresh() {
                // Reset so that a full first page sets the counter back to 1 and load-more
                // restarts from there.
                mPageNum = 0;
                // Clears any earlier no-more-data state so the footer can load again after the
                // reload.
                refreshLayout.setNoMoreData(false);     //下拉刷新时，将上拉加载更多 --- mNoMoreData 和默认值 false 对齐
                requestData();
            }
        });

        setupLoadMoreFunction();
    }

    /**
     * 上拉加载更多
     */
    private void setupLoadMoreFunction() {
        // Pull-down is left to the outer SwipeRefreshLayout, so this layout serves only as the
        // load-more footer.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setEnableAutoLoadMore(true);//是否在列表滚动到底部时自动加载更多
        refreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // With a short list the bottom pull does nothing; canLoadMore below also returns false in
        // that case.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableHeaderTranslationContent(false);//是否下拉Header的时候向下平移列表或者内容

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_id", SPUtil.getUserId(mContext));
                // Unlike requestData, this request sends the page number, so the first page comes
                // from requestData and later pages from here.
                params.put("page", mPageNum );

                HttpHelper.requestData("https://app.example/DaiShu_Web/community_getCommunityInfo.do", params, CommunityInfo.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Overwrites the shared response field that updateView also reads.
                        communityInfo = (CommunityInfo)response;
                        if (communityInfo == null) return;
                        if (!"success".equals(communityInfo.getCode())) {
                            refreshLayout.finishLoadMore(false);
                            return;
                        }

                        // Starts empty so a reply without a list is treated like an empty page.
                        ArrayList<CommentInfo> list = new ArrayList<>();
                        if (communityInfo.getList() != null) {
                            list = new Gson().fromJson(communityInfo.getList(), new TypeToken<List<CommentInfo>>(){}.getType());
                        }

                        // An empty page stops further loading and leaves mPageNum unchanged; a
                        // non-empty page is appended and the next request asks for the following
                        // page, e.g. page 1 then page 2.
                        if (list.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore(true);
                            commentAdapter.updateMore(list);

                            mPageNum++;
                        }
                    }
                    @Override
                    public void onFailure() {
                        refreshLayout.finishLoadMore(false);
                    }
                });
            }
        });

        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                if (recycler == null) return false;

                // Only consulted if refresh is enabled on this layout, which
                // setEnableRefresh(false) turns off above.
                return recycler.computeVerticalScrollOffset() == 0;//列表位于顶部时才可刷新
            }

            @Override
            public boolean canLoadMore(View content) {
                if (recycler == null) return false;
                int childHeight = recycler.getHeight();
                int recycleHeight = recycler.computeVerticalScrollRange();//所有Item的高度
                int currentDrawitemPos = recycler.computeVerticalScrollOffset();//当前已滚动的距离
                int currentDrawHeight = recycler.computeVerticalScrollExtent();//所有可见Item的高度

                // Content shorter than the view cannot scroll, so load-more is refused.
                if (recycler.getHeight() > recycleHeight) {
                    return false;
                }
                // True once offset plus visible extent reaches the full range; e.g. range 2000,
                // extent 800, offset 1200 gives 2000 <= 2000, so loading may start.
                return recycleHeight <= currentDrawitemPos + currentDrawHeight;//已滚动到底部
            }
        });
    }


    private void recyclerViewItemClick(View view, final int position) {
        // Rapid repeat taps are dropped before any position is stored.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Kept for thumbsRefreshItem, which runs only after the network reply.
        clickItemPosition = position;

        switch (view.getId()) {
            // The whole item, its comment count and its text all open the detail screen for that
            // item's community id.
            case R.id.ll_all :
            case R.id.tv_comment_num :
            case R.id.tv_content :
                ActivityHelper.toCommentDetailActivity(mContext, commentInfos.get(position).getCommunity_id());
                break;
            case R.id.tv_like_num :
                thumbs(commentInfos.get(position).getCommunity_id());
                break;

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracking ends only if it was started and starts only if not already running, so starts
        // and ends alternate.
        if (hidden) {
            if (isMobclickAgentStart) {
                MobclickAgent.onPageEnd(TAG);
                isMobclickAgentStart = false;
            }
        } else {
            // Showing the fragment again marks it as current for later onResume checks.
            BocaiApplication.getInstance().setCurrentFragmentName(getClass().getSimpleName());
            if (!isMobclickAgentStart) {
                MobclickAgent.onPageStart(TAG);
                isMobclickAgentStart = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking restarts on resume only when this fragment was the last one marked current, so
        // a hidden instance does not start a page of its own.
        if (this.getClass().getSimpleName().equals(BocaiApplication.getInstance().getCurrentFragmentName())) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always tries to end tracking; the flag makes this do nothing when it was not running.
        onHiddenChanged(true);
    }
//======================================= 访问网络================================================

    /**
     * 请求网络数据
      */
    private void requestData() {
        // No page parameter is sent, so this call always loads the first page along with the
        // rankings and balance.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", SPUtil.getUserId(mContext));

        HttpHelper.requestData("https://app.example/DaiShu_Web/community_getCommunityInfo.do", params, CommunityInfo.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The spinner is stopped before the response is checked, so a user refresh ends
                // even on an empty or unsuccessful reply; the initial load shows no toast because
                // no refresh is running.
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtil.showMessage(mContext, "刷新成功");
                    swipeRefreshLayout.setRefreshing(false);
                }
                communityInfo = (CommunityInfo)response;
                if (communityInfo == null) return;
                if (!"success".equals(communityInfo.getCode())) {
                    return;
                }

                //获取排行榜头像
                if (communityInfo.getRankingList() != null) {
                    // Replaced only when the reply carries ranking data; otherwise the previous
                    // avatars stay.
                    communityRankingLists = new Gson().fromJson(communityInfo.getRankingList(), new TypeToken<List<CommunityRankingList>>(){}.getType());
                }

                //获取评论列表
                if (communityInfo.getList() != null) {
                    commentInfos = new Gson().fromJson(communityInfo.getList(), new TypeToken<List<CommentInfo>>(){}.getType());
                }

                // Must follow parsing of both lists, since it hands commentInfos to the adapter
                // and reads the ranking list.
                updateView();

                //设置加载更多情况
                if (commentInfos.size() < mPageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else if(commentInfos.size() == mPageSize){
                    mPageNum++;
                }
            }

            @Override
            public void onFailure() {
                // On failure only a user-started refresh is reported; the list keeps its old
                // contents.
                if (swipeRefreshLayout.isRefreshing()) {
                    ToastUtil.showMessage(mContext, "刷新失败");
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 点赞
     * @param communityId 文章ID
     */
    private void thumbs(String communityId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", SPUtil.getUserId(mContext));
        // The tapped item's community id is the like target; the type value is sent as given.
        params.put("likes_join_id", communityId);
        params.put("likes_type", "1");

        HttpHelper.requestData("https://app.example/DaiShu_Web/community_updateCommunityFollow.do", params, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                GeneralBean generalBean = (GeneralBean)response;
                if (generalBean == null) return;
                // On success the server's info text is shown and the stored row updated; otherwise
                // that text is shown, or a fixed message when it is empty.
                if ("success".equals(generalBean.getCode())) {
                    thumbsRefreshItem(generalBean.getInfo());
                } else {
                    if (TextUtils.isEmpty(generalBean.getInfo())) {
                        ToastUtil.showMessage(mContext, "点赞失败");
                    } else {
                        ToastUtil.showMessage(mContext, generalBean.getInfo());
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }


//======================================= 更新UI================================================

    /**
     * 更新界面
     */
    private void updateView() {
        // Replaces the cached balance shown by initData, keeping the same two spaces of padding.
        tvCoinNum.setText("  " + communityInfo.getBalance() + "  ");
        setRankingList();
        commentAdapter.update(commentInfos);
    }

    /**
     * 刷新评论点赞
     * @param message 提示信息
     */
    private void thumbsRefreshItem(String message) {
        ToastUtil.showMessage(mContext, message);
        // Uses the position stored at tap time, since the reply carries no position.
        commentAdapter.updateThumbsItem(clickItemPosition);
    }


//======================================= 方法================================================

    /**
     * 显示排行榜
     */
    private void setRankingList() {
        String userImgs[] = new String[5];
        // Stops at the shorter of the ranking list and the five slots; e.g. three entries fill
        // ivUser1 to ivUser3 and leave ivUser4 and ivUser5 as they were.
        for (int i = 0; i < communityRankingLists.size() && i < userImgs.length && i < imageViews.length; i++) {
            userImgs[i] = communityRankingLists.get(i).getUser_img();
            // Null, empty or rejected URLs are skipped, so that slot keeps its previous image.
            if (userImgs[i] != null && !"".equals(userImgs[i]) && StringUtils.checkStringIsLegal(userImgs[i])) {
                // Glide loads each avatar cropped to a circle into the matching slot.
                Glide.with(getContext()).load(userImgs[i]).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageViews[i]);
            }
        }
    }


    /**
     * Inner, non-static class, so it reaches the fragment's mContext when navigating.
     */
    public class CommunityClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (ClickUtil.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                // The coin count and the recharge icon both open the recharge screen.
                case R.id.tv_coin_num :
                case R.id.iv_recharge :
                    ActivityHelper.toRechargeActivity(mContext);
                    break;
                case R.id.ib_comment :
                    ActivityHelper.toCommentPushActivity(mContext);
                    break;
                case R.id.rl_list :
                    ActivityHelper.toRankingListActivity(mContext);
                    break;
                default:
                    break;
            }
        }
    }



}
