/*
 * Game screen that reports GameType.MJ, puts an OpenFireGameFragment into the base game screen as
 * its bottom fragment, and routes the back key to that fragment. For its lifetime it is also
 * registered in the application's activity list. It reports resume and pause to Umeng analytics.
 */
package talrovik.game.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import talrovik.Utilities.Logger;
import talrovik.enums.GameType;
import talrovik.game.base.act.BaseGameActivity;
import talrovik.game.base.frt.BaseFragment;
import talrovik.game.fragment.OpenFireGameFragment;
import talrovik.tuibiji.application.BocaiApplication;

public class OpenFireGameActivity extends BaseGameActivity {

    private String TAG = "OpenFireGameActivity";


    @Override
    public GameType getGameType() {
        return GameType.MJ;
    }

    @Override
    public void onGameRoomOrderSuc() {

    }


    public static final String JSON_DATA = "json_data";

    @Override
    protected BaseFragment getBottomFragment() {
        // A new fragment is built on each call. The base findView calls this twice, once to test
        // for null and once to add, so the field ends up holding the second instance, which is the
        // one actually added.
        openFireGameFragment = new OpenFireGameFragment();
        return openFireGameFragment;
    }

    OpenFireGameFragment openFireGameFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BocaiApplication.getInstance().addActivity(this);
        Logger.d("onDestroy");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only on ACTION_DOWN and handed to the fragment's backGame. Any
                // other key or action falls through to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    openFireGameFragment.backGame();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
        BocaiApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
