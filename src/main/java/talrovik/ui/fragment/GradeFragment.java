/*
 * Shows a ranking list: the top three users fill dedicated name, level and avatar slots, and the
 * whole list goes to a RankingRecyclerViewAdapter created in mode 1. It uses the same
 * fragment_heroism layout as HeroismFragment but loads its own data. onCreateView binds the views,
 * builds the adapter over rankUsers and immediately sends the ranking request with type "1". The
 * response holds the list and the user map as JSON strings; these are parsed with Gson into a
 * RankingListBean before rankUsers is replaced and updateView redraws both the top three and the
 * list.
 */
package talrovik.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.StringUtils;
import talrovik.bean.RankingJsonBean;
import talrovik.bean.RankingListBean;
import talrovik.bean.UserInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;
import talrovik.ui.adapter.RankingRecyclerViewAdapter;

public class GradeFragment extends Fragment  {
    private View view;
    private TextView tvFirstUsername;
    private TextView tvSecondUsername;
    private TextView tvThirdUsername;
    private TextView tvHeroismLevelFirst;
    private TextView tvHeroismLevelSecond;
    private TextView tvHeroismLevelThird;
    private ImageView ivUserIconFirst;
    private ImageView ivUserIconSecond;
    private ImageView ivUserIconThird;
    /**
     * Starts empty so the adapter can be built before any data arrives. requestData later swaps in
     * a new list rather than filling this one.
     */
    private ArrayList<UserInfo> rankUsers = new ArrayList<UserInfo>(  );
    private String TAG = "GradeFragment";
    public RecyclerView recyclerView;
    private RankingRecyclerViewAdapter rankingRecyclerViewAdapter;
    private Context context;
    private RankingJsonBean rankingJsonBean;
    private RankingListBean rankingListBean;

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public GradeFragment() {
    }

    /**
     * The context passed here is overwritten with getActivity() in onCreateView, so it matters
     * only before the view exists.
     */
    @SuppressLint("ValidFragment")
    public GradeFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Same layout as HeroismFragment, so both classes look up the same view ids.
        view = inflater.inflate(R.layout.fragment_heroism, container,false);
        initView();
        initRecyclerView();
        // The request runs on every view creation, so a fragment whose view is rebuilt fetches the
        // ranking again.
        requestData();
        return view;
    }
    /**
     * 初始化控件
     */
    private void initView() {
        tvFirstUsername = view.findViewById(R.id.tv_first_username);
        tvSecondUsername = view.findViewById(R.id.tv_second_username);
        tvThirdUsername = view.findViewById(R.id.tv_third_username);
        tvHeroismLevelFirst = view.findViewById(R.id.tv_heroism_level_first);
        tvHeroismLevelSecond = view.findViewById(R.id.tv_heroism_level_second);
        tvHeroismLevelThird = view.findViewById(R.id.tv_heroism_level_third);
        ivUserIconFirst = view.findViewById(R.id.iv_user_icon_first);
        ivUserIconSecond = view.findViewById(R.id.iv_user_icon_second);
        ivUserIconThird = view.findViewById(R.id.iv_user_icon_third);

    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView=view.findViewById( R.id.recycler_view );
        rankingRecyclerViewAdapter=new RankingRecyclerViewAdapter( getActivity(),rankUsers, 1);
        recyclerView.setAdapter( rankingRecyclerViewAdapter);
        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity(),LinearLayoutManager.VERTICAL,
                false ) );
    }

    /**
     * 设置榜单前三名数据
     */
    private void setTopThree() {
        // Each level line is this string resource followed directly by the user's level number.
        String heroismLevelPrefix = getResources().getString(R.string.rank_grade_prefix);
        // The loop stops at three or at the list size, whichever is smaller. With two users, only
        // the first and second slots are written, and the third keeps its earlier text and image.
        for (int i = 0; i <3 && i < rankUsers.size(); i++) {
            switch (i){
                case 0:
                    tvFirstUsername.setText(rankUsers.get(i).getNickName());
                    tvHeroismLevelFirst.setText(heroismLevelPrefix+rankUsers.get(i).getLevelNum());
                    setUserIcon(ivUserIconFirst,rankUsers.get(i).getUserImg());
                    break;
                case 1:
                    tvSecondUsername.setText(rankUsers.get(i).getNickName());
                    tvHeroismLevelSecond.setText(heroismLevelPrefix+rankUsers.get(i).getLevelNum());
                    setUserIcon(ivUserIconSecond,rankUsers.get(i).getUserImg());
                    break;
                case 2:
                    tvThirdUsername.setText(rankUsers.get(i).getNickName());
                    tvHeroismLevelThird.setText(heroismLevelPrefix+rankUsers.get(i).getLevelNum());
                    setUserIcon(ivUserIconThird,rankUsers.get(i).getUserImg());
                    break;
            }
        }
    }
    //请求数据
    private void requestData() {
        HashMap<String,String> param = new HashMap<>();
        // Sent with type "1" and the user id stored through SPUtil.
        param.put( "type", "1" );
        param.put( "user_id", SPUtil.getUserId(context));
        HttpHelper.requestData( "https://app.server.example/DaiShu_Web/myIndex_getRankingList.do", param, RankingJsonBean
                        .class,
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        rankingJsonBean = (RankingJsonBean) o;
                        // Also returns once the fragment has left its activity, because
                        // setTopThree calls getResources, which needs an attached fragment.
                        if (rankingJsonBean == null || !isAdded()) return;
                        rankingListBean=new RankingListBean();
                        rankingListBean.setCode( rankingJsonBean.getCode() );
                        rankingListBean.setInfo( rankingJsonBean.getInfo() );
                        // userMap and list arrive as JSON strings inside the bean, so each needs a
                        // second Gson parse.
                        rankingListBean.setUserInfo( new Gson().fromJson( rankingJsonBean.getUserMap(),
                                UserInfo.class ) );
                        String listjson=rankingJsonBean.getList();
                        Gson gson = new Gson();
                        ArrayList<UserInfo> userInfos=gson.fromJson( listjson,new
                                TypeToken<List<UserInfo>>() {}.getType());
                        // A null parse result, such as from an empty or null list string, leaves
                        // the previous ranking on screen.
                        if (userInfos == null) return;
                        rankingListBean.setRankUsers( userInfos );
                        // rankUsers now refers to the parsed list. The adapter keeps its old data
                        // until updateView calls update.
                        rankUsers = rankingListBean.getRankUsers();
                        updateView();
                    }

                    @Override
                    public void onFailure() {

                    }
                } );
    }

    private void setUserIcon(ImageView iv,String icon_url){
        // The raw icon value is first passed through ImageUtil.setTrueImg. Only a result that
        // StringUtils accepts is displayed, using the application's getYuanTu options; otherwise
        // iv is left unchanged.
        String img = ImageUtil.setTrueImg( context,icon_url );
        if(StringUtils.checkStringIsLegal( img )){
            ImageLoader.getInstance().displayImage( img,iv,BocaiApplication.getInstance().getYuanTu() );
        }
    }

    /**
     * Fills the top three slots first, then refreshes the list; both read the same rankUsers.
     */
    private void updateView() {
        setTopThree();
        rankingRecyclerViewAdapter.update( rankUsers );
    }
}
