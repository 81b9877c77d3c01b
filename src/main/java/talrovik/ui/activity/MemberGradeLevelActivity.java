/*
 * Shows the member grade list and how many points remain until the next grade. onCreate binds the
 * adapter to an empty list and requests level data for the stored user id. The response holds a
 * user part and a grade list, which Gson parses again into a MemberShipUserInfo and a list of
 * MemberShipGradeInfo. updateView then feeds the adapter and picks the progress text.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.base.Constant;
import talrovik.bean.MemberShipGradeInfo;
import talrovik.bean.MemberShipUserInfo;
import talrovik.bean.MembershipGradeJson;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.MemberGradeLevelAdapter;

/**
 * 会员等级
 */
public class MemberGradeLevelActivity extends BaseActivity {

    final String TAG = "MemberGradeLevelActivit";

    private TextView tvNextCondition;
    private MemberGradeLevelAdapter memberGradeLevelAdapter;
    private RecyclerView recyclerView;
    private MemberShipUserInfo userInfo;
    private ArrayList<MemberShipGradeInfo> gradeInfos = new ArrayList<>();
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_member_grade_level);
        setTitleText(getResources().getString(R.string.member_gradle_level));
        context = this;

        BocaiApplication.getInstance().addActivity(this);
        
        initView();
        requeseNetWork();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvNextCondition = (TextView) findViewById(R.id.tv_next_condition);

        // The adapter starts with the empty list. The success callback replaces gradeInfos with a
        // new list, so updateView must pass it to update().
        memberGradeLevelAdapter = new MemberGradeLevelAdapter(this, gradeInfos);
        recyclerView.setAdapter(memberGradeLevelAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    private void requeseNetWork() {
        String url = "https://app.server.example/DaiShu_Web/find_getUtil_membership_level.do";
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", SPUtil.getUserId(context));
        HttpHelper.requestData(url, map, MembershipGradeJson.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                MembershipGradeJson data = (MembershipGradeJson) result;

                // Both fields of MembershipGradeJson are parsed a second time with Gson.
                userInfo = new Gson().fromJson(data.getUserInfo(), MemberShipUserInfo.class);
                gradeInfos = new Gson().fromJson(data.getList(), new TypeToken<ArrayList<MemberShipGradeInfo>>(){}.getType());

                updateView();
            }

            @Override
            public void onFailure() {
                // On failure only a toast appears; the list stays empty and the progress text
                // stays unchanged.
                Toast.makeText(context, "\u67e5\u8be2\u4f1a\u5458\u7b49\u7ea7\u5931\u8d25\u3002", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateView() {
        memberGradeLevelAdapter.update(gradeInfos);

        // The level comparison uses the login-time values in Constant.LoginInfo.userInfo, while
        // the remaining points come from this response. For example, level 3 of a maximum of 5
        // shows the points-remaining text; 5 of 5 shows the top-grade message.
        if (Constant.LoginInfo.userInfo.getLevel_num() == Constant.LoginInfo.userInfo.getMax_level_num()) {
            tvNextCondition.setText("\u606d\u559c\uff01\u5f53\u524d\u5df2\u8fbe\u5230\u6700\u9ad8\u7b49\u7ea7");
        } else {
            tvNextCondition.setText("\u8ddd\u79bb\u4e0b\u4e00\u7b49\u7ea7\u8fd8\u5dee" + userInfo.getNextLevelProportion() + "\u79ef\u5206");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
