/*
 * Ranking screen with two tabs in a ViewPager: a heroism list at page 0 (HeroismFragment) and a
 * grade list at page 1 (GradeFragment). A header above them shows the user's avatar, rank and
 * heroism value. Tapping a tab label switches pages, and the page-change listener restyles both
 * labels to mark the selected one. After the first layout, requestData sends the user id with type
 * "0" and decodes the response's embedded JSON strings into a RankingListBean. updateView then
 * fills the header and pushes the ranked users to HeroismFragment through ToFragmentListener. The
 * question-mark icon opens a dialog whose hint depends on the current tab.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.StringUtils;
import talrovik.base.Constant;
import talrovik.bean.RankingJsonBean;
import talrovik.bean.RankingListBean;
import talrovik.bean.UserInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;
import talrovik.ui.fragment.GradeFragment;
import talrovik.ui.fragment.HeroismFragment;
import talrovik.view.MyDialog;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "RankingListActivity";

    private Context mContext;

    private ImageView ivQuestionMark;
    private ImageView ivUserIcon;
    private ViewPager viewPager;
    private TextView tvHeroism;
    private TextView tvGrade;
    private TextView tvMyRank;
    private TextView tvHeroismNum;

    /**
     * Raw response from the latest successful request, as delivered by HttpHelper.
     */
    private RankingJsonBean rankingJsonBean;
    /**
     * Decoded form of rankingJsonBean; updateView reads it without a check, so it is called only
     * from the success callback after this is built.
     */
    private RankingListBean rankingListBean;


    /**
     * Page 0 of the pager; updateView also uses it as the receiver of the ranking data.
     */
    private HeroismFragment heroismFragment;
    /**
     * Fragment更新UI的接口
     */
    private ToFragmentListener mFragmentListener;

    /**
     * Page 1 of the pager; updateView sends it no data.
     */
    private GradeFragment gradeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.activity_ranking_list);
        setTitleText(getResources().getString(R.string.ranking_list));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        initViewPager();
        // after the first layout, when the pager has made HeroismFragment's view for the answer
        viewPager.post(this::requestData);
    }

    private void initView() {
        ivQuestionMark = findViewById(R.id.iv_question_mark);
        ivUserIcon = findViewById(R.id.iv_user_icon);
        viewPager = findViewById(R.id.view_pager);
        tvHeroism = findViewById(R.id.tv_heroism);
        tvGrade = findViewById(R.id.tv_grade);
        tvMyRank = findViewById(R.id.tv_my_rank);
        tvHeroismNum = findViewById(R.id.tv_heroism_num);

        // Both tab labels route to this activity's onClick, which maps them to pages 0 and 1.
        tvHeroism.setOnClickListener(this);
        tvGrade.setOnClickListener(this);
        // The question-mark icon has its own listener, so the hint dialog opens through this path.
        ivQuestionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                questionHint();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Drops taps that ClickUtil counts as too soon after the previous one, so tab switches and
        // dialogs are not doubled.
        if(ClickUtil.isFastClick()) return;

        switch (v.getId()) {
            case R.id.tv_heroism:
                // Changing the page fires RankOnPageChangeListener, which restyles the labels;
                // this handler changes no styles itself.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_grade:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_question_mark:
                questionHint();
                break;
            default:
                break;
        }
    }

    private void initViewPager() {

        // Order matters here: index 0 is heroism and index 1 is grade. This matches the tab cases
        // in onClick, the styling in onPageSelected and the hints in getCurrentViewPagerHint.
        List<Fragment> fragmentList = new ArrayList<>();

        heroismFragment = new HeroismFragment(this);
        gradeFragment = new GradeFragment(this);
        fragmentList.add(heroismFragment);
        fragmentList.add(gradeFragment);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(new RankOnPageChangeListener());
    }

    public class RankOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {

            // The selected tab gets white text and its selected drawable, and the other tab gets
            // the vip1 colour and its unselected drawable; positions other than 0 and 1 change
            // nothing.
            switch (position) {
                case 0:
                    tvHeroism.setTextColor(Color.WHITE);
                    tvHeroism.setBackground(getResources().getDrawable(R.drawable.btn_ranklist_left));
                    tvGrade.setTextColor(getResources().getColor(R.color.vip1));
                    tvGrade.setBackground(getResources().getDrawable(R.drawable.btn_ranklist_right_unselected));
                    break;
                case 1:
                    tvHeroism.setTextColor(getResources().getColor(R.color.vip1));
                    tvHeroism.setBackground(getResources().getDrawable(R.drawable.btn_ranklist_left_unselected));
                    tvGrade.setTextColor(Color.WHITE);
                    tvGrade.setBackground(getResources().getDrawable(R.drawable.btn_ranklist_right));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out, by index, the instances created in initViewPager rather than building new
            // ones.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void questionHint() {

        MyDialog myDialog = new MyDialog(this, R.style.MyDialog);
        // The hint follows whichever page is showing when the icon is tapped.
        myDialog.setMessage(getCurrentViewPagerHint(viewPager.getCurrentItem()));
        myDialog.setHintPic(getResources().getDrawable(R.drawable.dialog_bg_trophy));
        myDialog.show();
    }

    private String getCurrentViewPagerHint(int item) {
        // Starts empty, so a page index other than 0 or 1 gives a dialog with no message.
        String hint = "";
        switch (item) {
            case 0:
                hint = getResources().getString(R.string.rank_heroism_hint);
                break;

            case 1:
                hint = getResources().getString(R.string.rank_grade_hint);
                break;

            default:
                break;
        }

        return hint;
    }

    public void updateView() {

        UserInfo userInfo = rankingListBean.getUserInfo();
        // ImageUtil turns the stored avatar value into a loadable path; Glide loads it as a circle
        // only if the path passes StringUtils' check, otherwise the icon is left as it is.
        String imagePath = ImageUtil.setTrueImg(this, userInfo.getUserImg());
        if (StringUtils.checkStringIsLegal(imagePath)) {
            Glide.with(mContext)
                    .load(imagePath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivUserIcon);
        }

        tvMyRank.setText("我的排名：" + userInfo.getUserRanking());
        // The weight is cast to int, which drops any fraction: 1234.9 shows as 1234.
        tvHeroismNum.setText("我的豪气值：" + (int)(userInfo.getWeight()));

        // The assignment compiles only because HeroismFragment implements ToFragmentListener; the
        // null check covers the case where heroismFragment was never created.
        mFragmentListener = heroismFragment;
        if (mFragmentListener != null) {
            mFragmentListener.updateFragmentData(rankingListBean.getRankUsers());
        }
    }

    private void requestData() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The type is fixed at "0" for every request made here.
        params.put("type", "0");
        params.put("user_id", Constant.LoginInfo.userInfo.getId());

        HttpHelper.requestData("https://api.example/app/myIndex_getRankingList.do", params, RankingJsonBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {

                rankingJsonBean = (RankingJsonBean) data;
                // A null result ends here, leaving rankingListBean and the screen as they were.
                if (rankingJsonBean == null) return;

                    rankingListBean = new RankingListBean();
                    // Code and info are copied straight across; the user map and the list arrive
                    // as JSON strings and are parsed separately below.
                    rankingListBean.setCode(rankingJsonBean.getCode());
                    rankingListBean.setInfo(rankingJsonBean.getInfo());
                    Gson userGson = new Gson();
                    rankingListBean.setUserInfo(userGson.fromJson(rankingJsonBean.getUserMap(), UserInfo.class));
                    Gson listGson = new Gson();
                    String usersJson = rankingJsonBean.getList();
                    // The TypeToken asks for List<UserInfo>; Gson builds an ArrayList for a List
                    // type, which is what the ArrayList variable needs.
                    ArrayList<UserInfo> rankUsers = listGson.fromJson(usersJson, new TypeToken<List<UserInfo>>() {
                    }.getType());
                    rankingListBean.setRankUsers(rankUsers);


                    // Runs without checking the response code, so the header updates for any
                    // non-null response.
                    updateView();

            }

            // Failures are ignored: no message is shown, and the header keeps whatever it showed
            // before.
            @Override
            public void onFailure() {


            }
        });
    }

    /** Fragment更新UI的回调
     * ToFragmentListener */
    public interface ToFragmentListener {
        /**
         * updateView is the only caller, and it passes the parsed list of ranked users.
         */
        public void updateFragmentData(ArrayList<UserInfo> rankingList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
