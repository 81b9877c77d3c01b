/*
 * Entry screen with no layout of its own: it reads the saved login through SPUtil. When one
 * exists, it is put into Constant.LoginInfo.userInfo before the main screen opens; otherwise the
 * login screen opens.
 */
package talrovik.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.SPUtil;
import talrovik.base.Constant;
import talrovik.bean.ZJLoginInfo;

/**
 * 启动页：有登录信息时恢复并进入主页，否则进入登录页
 */
public class APPStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZJLoginInfo loginInfo = SPUtil.getZjLoginInfo(this);
        if (loginInfo != null) {
            Constant.LoginInfo.userInfo = loginInfo;
            ActivityHelper.toFunctionActivity(this, true);
        } else {
            ActivityHelper.toLoginActivity(this, true);
        }
    }
}
