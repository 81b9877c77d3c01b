/*
 * Loads one community post by the id passed in the intent extras, then shows its author, text,
 * picture grid, like list and replies, and lets the user like it, comment on it, or reply to a
 * comment or a reply. The server request in requestData fills commentDetailBean; its success path
 * calls updateView, which parses the nested JSON strings into commentInfo, likeUserInfos, imgs and
 * replyBeans and hands them to the layout helpers. Each successful comment or reply calls
 * requestData again, so the whole screen is rebuilt from fresh data. A like is not re-fetched:
 * thumbsRefresh flips the stored like flag, count and list locally and redraws them.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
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
import talrovik.bean.CommentDetailBean;
import talrovik.bean.CommentInfo;
import talrovik.bean.CommentPic;
import talrovik.bean.GeneralBean;
import talrovik.bean.LikeUserInfo;
import talrovik.bean.ReplyBean;
import talrovik.bean.ReplyChildBean;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.CommentPicAdapter;
import talrovik.ui.adapter.ReplyAdapter;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseActivity {

    private Context mContext;

    private TextView tvLikeNum,tvCommentNum,tvLikeList,tvContent,tvUserName,tvTime;
    private ImageView ivUser,ivUserLevel;
    private EditText etContent;
    private LinearLayout llLikeList;

    private RecyclerView recycler;

    private RecyclerView recyclerReply;

    /**
     * Raw server response from the latest successful detail request; updateView and the like
     * toggle read and change it.
     */
    private CommentDetailBean commentDetailBean;

    /**
     * Parsed from the JSON string inside commentDetailBean on each updateView, so it is replaced
     * after every refresh.
     */
    private CommentInfo commentInfo;

    /**
     * Starts empty and keeps its previous value when the post's address field equals the literal
     * checked in updateView.
     */
    private ArrayList<CommentPic> imgs = new ArrayList<>();

    /**
     * Mutated in place by addLike and removeLike, so thumbsLayout redraws the change without
     * parsing again.
     */
    private ArrayList<LikeUserInfo> likeUserInfos;

    private ArrayList<ReplyBean> replyBeans;

    private CommentPicAdapter commentPicAdapter;

    private ReplyAdapter replyAdapter;

    private String communityId;

    /**
     * Captured from the input box when send is pressed; the add methods post this value, not the
     * box's current text.
     */
    private String content;

    /**
     * Target of a reply to a top-level comment, set by the adapter callback just before sendType
     * becomes 1.
     */
    private ReplyBean replyBean;

    /**
     * Target of a reply to a reply, set by the adapter callback just before sendType becomes 2.
     */
    private ReplyChildBean replyChildBean;

    /**
     * Chooses the reply request on send: 1 calls addReply, 2 calls addChildReply, and any other
     * value sends nothing.
     */
    int sendType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_comment_detail);
        setTitleText(getResources().getString(R.string.comment_detail));//设置标题
        //软键盘弹出时平移窗口，保持输入框可见
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Stored so the anonymous callbacks and adapters below can use the activity as their
        // Context.
        mContext = this;
        // Registers with the application's activity list; onDestroy removes it again, so the two
        // calls stay paired.
        BocaiApplication.getInstance().addActivity(this);
        communityId = getIntent().getExtras().getString("communityId");
        // Views must be found before initData, which attaches a listener to etContent, and before
        // requestData fills them.
        initView();
        initData();
        requestData();
    }

    private void initView() {
        tvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        tvLikeList = (TextView) findViewById(R.id.tv_like_list);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvTime = (TextView) findViewById(R.id.tv_time);

        ivUser = (ImageView) findViewById(R.id.iv_user);
        ivUserLevel = (ImageView) findViewById(R.id.iv_user_level);

        etContent = (EditText) findViewById(R.id.et_content);

        llLikeList = (LinearLayout)findViewById(R.id.ll_like_list);

        recycler = (RecyclerView) findViewById(R.id.recycler);

        recyclerReply = (RecyclerView) findViewById(R.id.recycler_reply);
    }

    private void initData() {
        // The hint doubles as the send mode: commentDetailClick posts a comment only when the hint
        // contains "评论", so losing focus clears it and gaining focus resets it to plain comment
        // mode, dropping any earlier reply target.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    etContent.setHint("");
                }else {
                    etContent.setHint("评论");
                }
            }
        });
    }

    private void requestData() {
        // Without a usable id no request is made and only a toast is shown, leaving the screen
        // empty.
        if (!StringUtils.checkStringIsLegal(communityId)) {
            ToastUtil.showMessage(mContext, "数据错误，请重试");
            return;
        }
        HashMap map = new HashMap<>();
        map.put("community_id", communityId);
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        HttpHelper.requestData("https://app.example/DaiShu_Web/community_getCommunityInfoDetail.do",
                map, CommentDetailBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // A null response or any code other than "success" leaves the screen as it
                        // was, with no message.
                        commentDetailBean = (CommentDetailBean) response;
                        if(commentDetailBean == null){
                            return;
                        }
                        if ("success".equals(commentDetailBean.getCode())) {
                            updateView();
                        }

                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 更新界面
     */
    private void updateView() {
        Gson gson = new Gson();
        // The post body arrives as a JSON string inside the response, so it takes a second parse
        // before it can be used.
        commentInfo = gson.fromJson(commentDetailBean.getCommunityInfo(), CommentInfo.class);

        replyBeans = commentDetailBean.getCommentList();
        // The reply list and its adapter are set up only when there is at least one reply; with
        // none, any earlier adapter stays attached.
        if(replyBeans.size() >0){
            replyLayout();
        }

        String image = commentInfo.getUser_img();
        if(StringUtils.checkStringIsLegal(image)){
            // The avatar is cropped to a circle; with no usable URL the image view keeps whatever
            // it showed before.
            Glide.with(mContext).load(image).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivUser);
        }

        if(!TextUtils.isEmpty(commentInfo.getLevel_img())){
            Glide.with(mContext).load(commentInfo.getLevel_img()).into(ivUserLevel);
        }else {
            // Without a level image the badge is hidden outright rather than left blank.
            ivUserLevel.setVisibility(View.GONE);
        }

        tvCommentNum.setText(""+commentInfo.getComment_num());

        tvTime.setText(commentInfo.getLrsj());

        // Nickname and description are read as HTML, so markup in them is rendered instead of
        // shown as text.
        tvUserName.setText(Html.fromHtml(commentInfo.getUser_nickname()));

        if(StringUtils.checkStringIsLegal(commentInfo.getCommunity_description())){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(Html.fromHtml(commentInfo.getCommunity_description()));
        }else {
            tvContent.setVisibility(View.GONE);
        }

        // Like users also come as a JSON string; thumbsLayout needs this list before it runs.
        likeUserInfos = gson.fromJson(commentDetailBean.getLikesUserNames(),
                new TypeToken<List<LikeUserInfo>>(){}.getType());
        thumbsLayout();


        // Pictures are parsed only when the address field differs from this literal; otherwise the
        // grid is built from the current imgs.
        if(!commentInfo.getCommunity_addr().equals("xxxxx")){
            imgs = gson.fromJson(commentInfo.getCommunity_addr(),
                    new TypeToken<List<CommentPic>>(){}.getType());
        }
        picViewLayout();
    }

    /**
     * 设置九宫格图片
     */
    private void picViewLayout(){
        commentPicAdapter = new CommentPicAdapter(mContext, imgs);
        // Three columns lay the pictures out as a grid of up to three per row.
        recycler.setLayoutManager(new GridLayoutManager(mContext,3));
        recycler.setAdapter(commentPicAdapter);

        commentPicAdapter.setOnItemClickListener(new AdapterItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if(ClickUtil.isFastClick()){
                    return;
                }
                // The full list of image URLs goes to the photo viewer with the tapped position,
                // so it can open on that picture and page through the rest.
                ArrayList<String >infos = new ArrayList<String>();
                for (CommentPic picInfo:imgs){
                    infos.add(picInfo.getImg());
                }
                ActivityHelper.toPhotoViewActivity(mContext, infos, position);
            }
        });
    }

    /**
     * 回复列表
     */
    private void replyLayout(){
        // A new adapter is created on every refresh, replacing the one from the last request.
        replyAdapter = new ReplyAdapter(mContext, replyBeans, 2);
        recyclerReply.setAdapter(replyAdapter);
        recyclerReply.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        //回复评论或回复
        replyAdapter.setOnItemClickListener(new ReplyAdapter.OnItemClickListener() {
            @Override
            public void addReply(int position,ReplyBean replyBean) {
                // The outer class field is named explicitly because the callback parameter has the
                // same name.
                CommentDetailActivity.this.replyBean = replyBean;
                sendType = 1;
                //弹出软键盘
                etContent.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) etContent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Called after requestFocus so the keyboard toggles open for a box that already
                // has focus.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The hint must contain "回复" for send to take the reply path; sendType then picks
                // which reply request is made.
                etContent.setHint("回复给 " + CommentDetailActivity.this.replyBean.getUser_nickname());

            }

            @Override
            public void addChildReply(int position, ReplyChildBean replyChildBean) {
                CommentDetailActivity.this.replyChildBean = replyChildBean;
                // Marks a reply to a reply, which addChildReply sends with the parent reply id as
                // well.
                sendType = 2;
                //弹出软键盘
                etContent.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) etContent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etContent.setHint("回复给 " + CommentDetailActivity.this.replyChildBean.getUser_nickname());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Single click handler for the screen's views, dispatched on view id; rapid repeated taps are
     * dropped by the fast-click check.
     */
    public void commentDetailClick(View view){
        if(ClickUtil.isFastClick()){
            return;
        }

        switch (view.getId()){
            case R.id.ll_user:
                // Tapping the author area, the header or the post text returns the box to plain
                // comment mode.
                etContent.setHint("评论");
                break;

            case R.id.tv_like_num://点赞
                thumbs(communityId);
                break;

            case R.id.rl_top:
                etContent.setHint("评论");
                break;

            case R.id.tv_send://回复
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                hideSoftInput();
                content = etContent.getText().toString();
                if(!StringUtils.checkStringIsLegal(content)){
                    ToastUtil.showMessage(mContext, "请输入评论内容");
                    return;
                }

                // Mode comes from the hint text: "回复给 name" contains "回复" and leads to a reply,
                // "评论" leads to a new comment, and an empty hint left by a focus loss matches
                // neither, so nothing is sent.
                String hint = etContent.getHint().toString();
                if(hint.contains("回复")){
                    switch (sendType){
                        case 1:
                            addReply();
                            break;

                        case 2:
                            addChildReply();
                            break;
                    }
                }else if(hint.contains("评论")){
                    addComment();
                }
                break;

            case R.id.tv_content:
                etContent.setHint("评论");
                break;

            case R.id.tv_comment_num:
                // Opens comment mode directly: sets the hint, focuses the box and toggles the
                // keyboard open.
                etContent.setHint("评论");
                //弹出软键盘
                etContent.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) etContent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * 添加评论
     */
    private void addComment(){
        HashMap map = new HashMap<>();
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        map.put("community_id", communityId);
        map.put("comment_content", content);
        HttpHelper.requestData("https://app.example/DaiShu_Web/community_addComments.do",
                map, GeneralBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        GeneralBean generalBean = (GeneralBean)response;
                        if(generalBean == null){
                            return;
                        }
                        // On success the box is cleared and the detail is fetched again, so the
                        // new comment shows in the reply list.
                        if ("success".equals(generalBean.getCode())) {
                            ToastUtil.showMessage(mContext, generalBean.getInfo());
                            etContent.setText("");
                            requestData();
                        } else {
                            ToastUtil.showMessage(mContext, generalBean.getInfo());
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 回复给评论
     */
    private void addReply(){
        HashMap map = new HashMap<>();
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        map.put("community_id", communityId);
        // The reply is tied to the comment's id, and the comment author's user id is sent as the
        // one replied to.
        map.put("comment_id", replyBean.getComment_id());//评论ID
        map.put("reply_text", content);//回复内容
        // Type 1 marks a reply to a comment; addChildReply sends 2 together with up_reply_id.
        map.put("replyt_type", 1);
        map.put("replyt_user_id", replyBean.getUser_id());//用户被回复的id
        HttpHelper.requestData("https://app.example/DaiShu_Web/community_addReply.do",
                map, GeneralBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        GeneralBean generalBean = (GeneralBean)response;
                        if(generalBean == null){
                            return;
                        }
                        if ("success".equals(generalBean.getCode())) {
                            // Refreshes the whole detail so the new reply appears; the input is
                            // cleared only on success, so the text stays for another try after a
                            // failure.
                            requestData();
                            etContent.setText("");
                        } else {
                            ToastUtil.showMessage(mContext, generalBean.getInfo());
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showMessage(mContext, "回复失败。");
                    }
                });
    }

    /**
     * 回复给回复者
     */
    private void addChildReply(){
        HashMap map = new HashMap<>();
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        map.put("community_id", communityId);
        map.put("comment_id", replyChildBean.getComment_id());//评论ID
        map.put("reply_text", content);//回复内容
        map.put("replyt_type", 2);
        // The id of the reply being answered, which top-level replies do not send.
        map.put("up_reply_id", replyChildBean.getReplyt_id());//回复的父id
        map.put("replyt_user_id", replyChildBean.getUser_id());//用户被回复的id
        HttpHelper.requestData("https://app.example/DaiShu_Web/community_addReply.do",
                map, GeneralBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        GeneralBean generalBean = (GeneralBean)response;
                        if(generalBean == null){
                            return;
                        }
                        if ("success".equals(generalBean.getCode())) {
                            requestData();
                            etContent.setText("");
                        } else {
                            ToastUtil.showMessage(mContext, generalBean.getInfo());
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 点赞布局，判断是否点赞
     */
    private void thumbsLayout(){
        // Only the exact string "1" shows the liked icon; any other value, null included, shows
        // the unliked one.
        if ("1".equals(commentDetailBean.getIsFollow())) {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.comment_like_bg_used), null, null, null);
        } else {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.drawable.comment_like_bg), null, null, null);
        }
        tvLikeNum.setText("" + commentInfo.getThumbs_num());

        // Names are joined with "、" and the trailing separator is cut off: users A and B give
        // "A、B、", shortened to "A、B".
        StringBuilder sb = new StringBuilder();
        if(likeUserInfos.size()>0){
            for(LikeUserInfo likeUserInfo:likeUserInfos){
                sb.append(likeUserInfo.getUser_nickname() + "、");
            }
            tvLikeList.setText(sb.toString().substring(0,sb.toString().length()-1));
            llLikeList.setVisibility(View.VISIBLE);
        }else {
            // With no likes the whole like row is hidden instead of showing an empty list.
            llLikeList.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞
     * @param likesJoinId
     */
    private void thumbs(String likesJoinId) {
        // Sends the current user and post id to the server; on success the new state is worked out
        // on the device rather than fetched again.
        HashMap map = new HashMap<>();
        map.put("user_id", Constant.LoginInfo.userInfo.getId());
        map.put("likes_join_id", likesJoinId);
        map.put("likes_type", "1");
        HttpHelper.requestData("https://app.example/DaiShu_Web/community_updateCommunityFollow.do",
                map, GeneralBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        GeneralBean baseBean = (GeneralBean)response;
                        if(baseBean == null){
                            return;
                        }

                        if ("success".equals(baseBean.getCode())) {
                            thumbsRefresh();
                        } else {
                            // A failure code with an empty message falls back to a generic "点赞失败"
                            // toast.
                            if(TextUtils.isEmpty(baseBean.getInfo())){
                                ToastUtil.showMessage(mContext, "点赞失败");
                            }else {
                                ToastUtil.showMessage(mContext, baseBean.getInfo());
                            }
                        }

                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * 切换点赞状态并刷新点赞布局
     */
    public void thumbsRefresh(){
        // Flips the local like state after the server accepts the toggle: "0" becomes "1" and any
        // other value becomes "0". For example, with isFollow "0" and 5 likes, the flag becomes
        // "1", the count 6, and the user is put first in the list.
        String isFollow = commentDetailBean.getIsFollow();
        int thumbsNum = commentInfo.getThumbs_num();
        String newIsfollow;
        if(isFollow.equals("0")){
            newIsfollow = "1";
        }else {
            newIsfollow = "0";
        }

        String namesUsed;
        if("0".equals(newIsfollow)){
            thumbsNum--;
            // Unliking removes the current user from the list and takes one off the count.
            namesUsed = removeLike(likeUserInfos);
        }else {
            thumbsNum++;
            namesUsed = addLike(likeUserInfos);
        }
        commentDetailBean.setIsFollow(newIsfollow);
        commentInfo.setThumbs_num(thumbsNum);
        // The JSON of the changed list is stored back on commentInfo; the redraw below reads the
        // same list object, which has already been changed in place.
        commentInfo.setLikesUserNames(namesUsed);

        thumbsLayout();
    }

    /**
     * 取消点赞，从点赞列表移除当前用户
     * @param likeUserInfos
     * @return
     */
    private String removeLike(ArrayList<LikeUserInfo> likeUserInfos){
        // The current user is matched by user code; only the first match is removed, and with no
        // match the list stays as it is.
        String userCode = Constant.LoginInfo.userInfo.getUser_code();
        for(int i=0;i<likeUserInfos.size();i++){
            if(userCode.equals(likeUserInfos.get(i).getUser_code())){
                likeUserInfos.remove(i);
                break;
            }
        }
        Gson gson = new Gson();
        return gson.toJson(likeUserInfos);
    }

    /**
     * 点赞，将当前用户加到点赞列表首位
     * @param likeUserInfos
     * @return
     */
    private String addLike(ArrayList<LikeUserInfo> likeUserInfos){
        // Only nickname and user code are set on the new entry, which is all thumbsLayout and
        // removeLike read.
        LikeUserInfo likeUserInfo = new LikeUserInfo();
        likeUserInfo.setUser_nickname(Constant.LoginInfo.userInfo.getUser_nickname());
        likeUserInfo.setUser_code(Constant.LoginInfo.userInfo.getUser_code());
        // Inserted at index 0 so the current user shows first in the like list.
        likeUserInfos.add(0,likeUserInfo);
        Gson gson = new Gson();
        return gson.toJson(likeUserInfos);
    }

    /**
     * 关闭软键盘
     */
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window's root view token, so it works whichever view has
        // focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(),
                0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
