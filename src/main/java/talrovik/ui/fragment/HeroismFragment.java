/*
 * Shows a ranking list whose data is pushed in from outside through
 * RankingListActivity.ToFragmentListener instead of being fetched here. onCreateView binds the
 * shared fragment_heroism layout and creates a RankingRecyclerViewAdapter in mode 0 over an
 * initially empty rankUsers. Each updateFragmentData call replaces rankUsers, rewrites the top
 * three slots with name, weight and avatar, and hands the full list to the adapter.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import talrovik.Utilities.StringUtils;
import talrovik.bean.UserInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;
import talrovik.ui.activity.RankingListActivity;
import talrovik.ui.adapter.RankingRecyclerViewAdapter;

public class HeroismFragment extends Fragment implements RankingListActivity.ToFragmentListener{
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
     * Stays empty until updateFragmentData supplies a list; the adapter is first created over this
     * instance.
     */
    private ArrayList<UserInfo> rankUsers = new ArrayList<UserInfo>();
    private String TAG = "HeroismFragment";
    public RecyclerView recyclerView;
    private RankingRecyclerViewAdapter rankingRecyclerViewAdapter;
    private Context context;

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public HeroismFragment() {
    }

    /**
     * This context is overwritten with getActivity() in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public HeroismFragment(Context context) {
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
        view = inflater.inflate(R.layout.fragment_heroism, container,false);
        initView();
        initRecyclerView();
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
        rankingRecyclerViewAdapter=new RankingRecyclerViewAdapter( getActivity(),rankUsers, 0);
        recyclerView.setAdapter( rankingRecyclerViewAdapter);
        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity(),LinearLayoutManager.VERTICAL,
                false ) );
    }

    /**
     * 设置榜单前三名数据
     */
    private void setTopThree() {
        // At most three slots are written, and fewer when the list is shorter. Slots with no
        // matching user keep their previous contents.
        for (int i = 0; i <3 && i < rankUsers.size(); i++) {
            switch (i){
                case 0:
                    tvFirstUsername.setText(rankUsers.get(i).getNickName());
                    // The (int) cast drops any fractional part of the weight, so 12.9 would show
                    // as 12. Unlike the level text in GradeFragment, no prefix is added.
                    tvHeroismLevelFirst.setText((int) rankUsers.get(i).getWeight()+"");
                    setUserIcon(ivUserIconFirst,rankUsers.get(i).getUserImg());
                    break;
                case 1:
                    tvSecondUsername.setText(rankUsers.get(i).getNickName());
                    tvHeroismLevelSecond.setText((int) rankUsers.get(i).getWeight()+"");
                    setUserIcon(ivUserIconSecond,rankUsers.get(i).getUserImg());
                    break;
                case 2:
                    tvThirdUsername.setText(rankUsers.get(i).getNickName());
                    tvHeroismLevelThird.setText((int) rankUsers.get(i).getWeight()+"");
                    setUserIcon(ivUserIconThird,rankUsers.get(i).getUserImg());
                    break;
            }
        }
    }

    private void setUserIcon(ImageView iv,String icon_url){
        // Icon values go through ImageUtil.setTrueImg, and only a result that StringUtils accepts
        // is loaded with the getYuanTu display options.
        String img = ImageUtil.setTrueImg( context,icon_url );
        if(StringUtils.checkStringIsLegal( img )){
            ImageLoader.getInstance().displayImage( img,iv,BocaiApplication.getInstance().getYuanTu() );
        }
    }


    @Override
    public void updateFragmentData(ArrayList<UserInfo> rankingList) {
        // A null list is ignored, and the current ranking stays on screen.
        if (rankingList == null) return;
        // The given list is kept by reference, not copied. Because setTopThree and the adapter
        // come from onCreateView, this should only be called once the view exists.
        this.rankUsers = rankingList;
        setTopThree();
        rankingRecyclerViewAdapter.update( rankingList );
    }
}
