/*
 * Shows either the user agreement or the privacy policy, chosen by the "protocolType" extra, by
 * fetching its HTML text from the server and rendering it in one TextView. The same type value
 * sets the title and is sent as init_id, so title and content follow one key.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import java.util.HashMap;

import talrovik.Utilities.HttpHelper;
import talrovik.bean.UserProtocol;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class UserProtocolActivity extends BaseActivity {
    private TextView tvContent;
    private Context mContext;
    private String mProtocolType;  //协议类型，100：用户协议，其他：隐私政策

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_protocol);
        setBgColor(getResources().getColor(R.color.white));
        // Read before initView and requestData, which both depend on it.
        mProtocolType = getIntent().getExtras().getString("protocolType");
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestData();
    }


    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        // "100" gives the user agreement title; any other value, null included since equals is
        // called on the literal, gives the privacy title.
        if ("100".equals(mProtocolType)) {
            setTitleText(getResources().getString(R.string.protocol_user));
        } else {
            setTitleText(getResources().getString(R.string.protocol_privacy));
        }

    }

    private void requestData() {
        HashMap map = new HashMap<>();
        map.put("init_id", mProtocolType);
        HttpHelper.requestData("https://api.example/DaiShu_Web/util_getUtilInitData.do", map, UserProtocol.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                UserProtocol userProtocol = (UserProtocol) response;
                // The content string goes straight to updateView.
                updateView(userProtocol.getContent());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void updateView(String content) {
        // Html.fromHtml turns the server's markup into styled text.
        tvContent.setText(Html.fromHtml(content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
