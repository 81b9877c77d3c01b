/*
 * Shows one submitted feedback report and its replies, identified by the opinionId extra. onCreate
 * binds the views, sets up a three-column picture grid and a vertical reply list, then requests
 * the report for that id and the logged-in user. When the answer has code "success", updateView
 * fills in the time, the category label and the text, parses the picture list from its JSON string
 * and hands the pictures and replies to their adapters. The send button opens the reply screen
 * only once at least one reply exists, and a return with result code 1 reloads the report.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.StringUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.CommentPic;
import talrovik.bean.FeedBackDetailBean;
import talrovik.bean.FeedBackDetailDataBean;
import talrovik.bean.FeedBackReply;
import talrovik.bean.GeneralBean;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.CommentPicAdapter;
import talrovik.ui.adapter.FeedBackDetailReplyAdapter;

public class FeedBackDetailActivity extends BaseActivity {
    private Context mContext;
    FeedBackDetailBean detailBean;
    FeedBackDetailDataBean data;
    private TextView tvTime, tvType, tvContent;
    private RecyclerView recycler,recyclerReply;
    /**
     * Read when the activity object is constructed, so the login info must already be set by then.
     */
    private String userId = Constant.LoginInfo.userInfo.getId();
    /**
     * Pictures of the report; updateView replaces this list, and the click handler reads it at tap
     * time, so it always uses the latest one.
     */
    private ArrayList<CommentPic> imgs = new ArrayList<>();
    private ArrayList<FeedBackReply> feedBackReplies = new ArrayList<>();
    CommentPicAdapter commentPicAdapter;
    private String opinionId;
    FeedBackDetailReplyAdapter feedBackDetailReplyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        baseSetContentView(R.layout.activity_feedback_detail);
        setTitleText(getResources().getString(R.string.feedback_detail));
        mContext = this;
        // The starting intent must carry extras; a missing or illegal opinionId is caught in
        // requestData and nothing is loaded.
        opinionId = getIntent().getExtras().getString("opinionId");
        BocaiApplication.getInstance().addActivity(this);
        initView();
        initData();
        requestData();
    }

    private void initView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvContent = (TextView) findViewById(R.id.tv_content);
        recyclerReply = (RecyclerView) findViewById(R.id.recycler_reply);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }

    private void initData() {
        commentPicAdapter = new CommentPicAdapter(mContext, imgs);
        recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler.setAdapter(commentPicAdapter);
        commentPicAdapter.setOnItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if( ClickUtil.isFastClick()){
                    return;
                }
                // Collects every picture address so the viewer opens on the tapped position within
                // the full set.
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (CommentPic commentPic : imgs) {
                    imgUrls.add(commentPic.getImg());
                }
                ActivityHelper.toPhotoViewActivity(mContext, imgUrls, position);
            }
        });

        feedBackDetailReplyAdapter = new FeedBackDetailReplyAdapter(mContext,feedBackReplies);
        recyclerReply.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerReply.setAdapter(feedBackDetailReplyAdapter);
    }


    private void requestData() {
        // When StringUtils.checkStringIsLegal rejects the id, a retry prompt is shown and no
        // request is made.
        if (!StringUtils.checkStringIsLegal(opinionId)){
            ToastUtil.showMessage(mContext,"数据错误，请重试");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("opinion_id", opinionId);
        params.put("user_id", userId);
        HttpHelper.requestData("https://app.doll-service.example/DaiShu_Web/option_myUserOptionMessage.do", params, FeedBackDetailBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                detailBean = (FeedBackDetailBean) result;
                if (detailBean == null) {
                    return;
                }
                // Only a "success" code updates the screen; other codes, a null bean and onFailure
                // all leave the views as they were.
                if ("success".equals(detailBean.getCode())) {
                    data = detailBean.getData();
                    updateView();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void updateView() {
        tvTime.setText(data.getLrsj());
        tvType.setText(getTypeName(data.getOpinion_type()));
        // Empty text hides the content line rather than showing a blank one.
        if (TextUtils.isEmpty(data.getOpinion_content())){
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(data.getOpinion_content());
            tvContent.setVisibility(View.VISIBLE);
        }
        //加载图片
        imgs = new Gson().fromJson(data.getOpinion_img(), new TypeToken<List<CommentPic>>() {
        }.getType());
        // opinion_img holds a JSON array string, which Gson parses into CommentPic objects before
        // the adapter shows them.
        commentPicAdapter.update(imgs);
        // Replies come from the top-level bean, not its data object. feedBackReplies is replaced
        // here, so the send check sees the loaded list.
        feedBackReplies = detailBean.getFeedBackReplies();
        feedBackDetailReplyAdapter.update(feedBackReplies);
    }

    public void feedBackReplyClick(View view){
        if (ClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_send:
                // Until a reply has loaded the list is empty and a waiting prompt is shown.
                // Otherwise the report id and the first reply's reply_log_id are passed to the
                // reply screen.
                if (feedBackReplies.size() == 0){
                    ToastUtil.showMessage(mContext,"等待客服回复后才可以继续反馈~");
                    return;
                }
                ActivityHelper.toFeedBackReplyActivity(mContext,data.getOpinion_id(),feedBackReplies.get(0).getReply_log_id());
                break;

            default:
                break;
        }
    }

    private void addFeedBackReply(){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("opinion_id",data.getOpinion_id());
        hashMap.put("reply_log_id",feedBackReplies.get(0).getReply_log_id());
        hashMap.put("reply_user_id",Constant.LoginInfo.userInfo.getId());

        HttpHelper.requestData("https://app.doll-service.example/DaiShu_Web/option_addUserOptionMessage.do", hashMap, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if (bean==null){
                    return;
                }
                if( "success".equals(bean.getCode())){
                    ToastUtil.showMessage(mContext,bean.getInfo());
                    requestData();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null){
            return;
        }
        // Reloads the report when a started screen returns result code 1 with an intent, so new
        // replies appear.
        if ( resultCode == 1){
            requestData();
        }

    }

    /**
     * Turns the type code into its label: 0 settlement, 1 recharge, 2 machine, 3 new-product
     * request, 4 other. Any other code, such as 7, keeps the initial label, the same one as 4.
     */
    private String getTypeName(int type){
        String typeName = "其他";
        switch (type){
            case 0:
                typeName = "结算问题";
                break;
            case 1:
                typeName = "充值问题";
                break;
            case 2:
                typeName = "机器问题";
                break;
            case 3:
                typeName = "新品需求";
                break;
            case 4:
                typeName = "其他";
                break;

            default:
                break;
        }
        return typeName;
    }



}
