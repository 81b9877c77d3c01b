/*
 * Shows the user's charter cards in a paged list driven by a presenter. The activity builds
 * CharterCardPresenter with a CharterCardModel and itself as the view, then asks for page
 * mPageNum. The presenter answers through updateRecyclerView or onError. Pull-up load-more is the
 * only refresh gesture. mPageNum advances only after a non-empty page arrives, so a failed load
 * retries the same page. The title's right button opens an instructions screen.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import talrovik.Contract.CharterCardContract;
import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.CharterCard;
import talrovik.model.CharterCardModel;
import talrovik.presenter.CharterCardPresenter;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.CharterCardAdapter;

public class CharterCardActivity extends BaseActivity implements CharterCardContract.View{

    private Context mContext;
    private CharterCardContract.Presenter mPresenter;
    private ArrayList<CharterCard> charterCards = new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CharterCardAdapter charterCardAdapter;
    /**
     * One-based page counter; it is read by every request and advanced only in updateRecyclerView.
     */
    private int mPageNum = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        BocaiApplication.getInstance().addActivity(this);
        baseSetContentView(R.layout.activity_charter_card);
        setTitleText(getResources().getString(R.string.mine_chartercard));
        setSureBtnText("使用说明");
        setSureBtnVisible(true);

        mContext = this;
        initView();

        // The presenter is created after initView, because its replies touch refreshLayout and the
        // adapter.
        mPresenter = new CharterCardPresenter(new CharterCardModel(), this);
        mPresenter.getCharterCardList(SPUtil.getUserId(mContext), mPageNum);

    }

    private void initView() {

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        charterCardAdapter = new CharterCardAdapter(mContext, charterCards);
        recyclerView.setAdapter(charterCardAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //  刷新列表设置
        refreshLayout.setEnableRefresh(false);  //  封死头部下拉刷新
        refreshLayout.setEnableLoadMore(true);  //  开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(true);   //  滑动自动加载更多
        refreshLayout.setEnableScrollContentWhenLoaded(true);   //  刷新新数据后保持界面停留
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);   //  加载更多未充满不显示
        refreshLayout.setEnableHeaderTranslationContent(false); //  刷新头不与内容平移
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Uses the current page number; it has already been advanced past the last page
                // that loaded.
                mPresenter.getCharterCardList(SPUtil.getUserId(mContext), mPageNum);
            }
        });

        tvTitleRightBtn.setOnClickListener(view->{

            // Drops repeated taps that come too close together.
            if(ClickUtil.isFastClick()){
                return;
            }

            ActivityHelper.toInstructionsActivity(mContext);

        });

    }


    @Override
    public void setPresenter(CharterCardContract.Presenter presenter) {

        // Lets the presenter replace the reference the activity created in onCreate.
        mPresenter = presenter;

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError() {

        ToastUtil.showMessage(mContext, "数据加载失败...");
        // Ends the load-more animation as a failure; mPageNum is unchanged, so the next pull
        // retries that page.
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void updateRecyclerView(ArrayList<CharterCard> list) {

        // An empty page ends paging, and the footer then shows that no more data exists.
        if(list.size() == 0){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.finishLoadMore(true);

            charterCardAdapter.update(list);
            // After pages 1 and 2 load, mPageNum is 3, so the next pull asks for page 3.
            mPageNum ++;
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The presenter is told before the activity leaves the application's activity list.
        mPresenter.onActivityDestory();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
