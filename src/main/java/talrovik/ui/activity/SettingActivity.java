/*
 * Settings screen with switches for button sounds and game music, an account-removal entry and
 * logout. onCreate looks up the views, reads both flags from the shared login info in initData,
 * then sets the switches and attaches their listeners in initSwitch. Each toggle sends both
 * current flags to the server through updateUserInfo. Only a "success" reply writes them back into
 * the login info, via updateView. Logout clears the stored login data and returns to the login
 * screen.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class SettingActivity extends BaseActivity {
    private Switch buttonMusicSwitch;
    private Switch gameMusicSwitch;
    private RelativeLayout rl_remove_account;

    private Context mContext;
    /**
     * Mirror the two switches. initData sets them from login info at start, the listeners update
     * them, and updateUserInfo and updateView read them.
     */
    boolean isButtonMusic ;
    boolean isGameMusic;
    private String TAG = "SettingActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_setting);
        setTitleText(getResources().getString(R.string.mine_setting));
        mContext = this;
        initView();
        initData();
        initSwitch();
        BocaiApplication.getInstance().addActivity(this);
    }

    private void initData() {
        // finish() does not end onCreate, so initSwitch still runs afterwards with both flags at
        // their default false.
        if (Constant.LoginInfo.userInfo == null) {
            Log.e(TAG, "initData(),Constant.LoginInfo.userInfo == null");
            finish();
            return;
        }
        String user_game_music = Constant.LoginInfo.userInfo.getUser_game_music();
        String user_button_music = Constant.LoginInfo.userInfo.getUser_button_music();
        // The flags are stored as strings: "0" means off and any other value means on, so "1" or
        // "2" both turn the music on.
        if (user_game_music.equals("0")){
            //关闭游戏音乐
            isGameMusic = false;
        } else {
            isGameMusic = true;
        }

        if (user_button_music.equals("0")){
            isButtonMusic = false;
        } else {
            isButtonMusic = true;
        }
    }



    private void initView(){
        buttonMusicSwitch = (Switch) findViewById(R.id.swith_button_music);
        gameMusicSwitch = (Switch) findViewById(R.id.switch_game_music);
        rl_remove_account= (RelativeLayout) findViewById(R.id.rl_remove_account);
    }

    private void initSwitch(){

        // The switches are set before their listeners are attached, so restoring the saved state
        // here does not send an update request.
        gameMusicSwitch.setChecked(isGameMusic);
        buttonMusicSwitch.setChecked(isButtonMusic);

        gameMusicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                //是否打开了游戏音乐
                isGameMusic = isOpen;
                updateUserInfo();
            }
        });

        buttonMusicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                //是否打开了按钮音乐
                    isButtonMusic = isOpen;
                updateUserInfo();
            }
        });
    }

    /**
     * 事件点击
     * @param view
     */
    public void settingClick(View view){

        // Fast repeated taps are ignored before the id is checked, and only the logout text is
        // handled.
        if(ClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_logout:
                logOut();
                break;
        }
    }

    /***
     * 账号注销事件
     * @param view
     */
    public void removeAccountClick(View view){
        if(ClickUtil.isFastClick()){
            return;
        }

        switch (view.getId()){
            case R.id.rl_remove_account:
                ActivityHelper.toRemoveAccountActivity(mContext);
        }
    }

    /**
     * 退出账号登录
     */
    private void logOut(){
        // Stored login info is cleared first, then the Umeng analytics profile is signed off, and
        // then the login screen is opened.
        SPUtil.clearLoginInfo(mContext);
        MobclickAgent.onProfileSignOff();
        ActivityHelper.toLoginActivity(mContext,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }

    private void updateUserInfo(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("user_id", Constant.LoginInfo.userInfo.getId());
        // Both flags are sent on every change, as the integers 1 or 0, even though only one switch
        // moved.
        params.put("user_button_music",isButtonMusic?1:0);
        params.put("user_game_music",isGameMusic?1:0);
        HttpHelper.requestData("https://app.example/DaiShu_Web/publicUserInfo_updateUserInfo.do", params, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                GeneralBean generalBean = (GeneralBean)data;
                if (generalBean == null){
                    return;
                }

                // The literal is on the left, so a null code counts as a failure instead of
                // throwing.
                if ("success".equals(generalBean.getCode())){
                    //更新View
                    updateView();
                }
            }

            // A failure does nothing: the switch keeps its new position while the login info keeps
            // the old value, until a later success writes both flags.
            @Override
            public void onFailure() {

            }
        });
    }

    private  void updateView(){
        // Writes the flags back as the strings "1" or "0", the same form initData reads, so the
        // next time this screen opens it shows the saved state.
        Constant.LoginInfo.userInfo.setUser_button_music(isButtonMusic ? "1" : "0");
        Constant.LoginInfo.userInfo.setUser_game_music(isGameMusic ? "1" : "0");
        ToastUtil.showMessage(mContext,"修改成功");
    }
}
