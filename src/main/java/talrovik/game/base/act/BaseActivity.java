/*
 * Base activity for the app's screens. On a fresh start it keeps itself as activity and mContext
 * along with the support FragmentManager, then calls the abstract findView and setView in that
 * order, which is where subclasses build their UI. It refuses restoration from saved state by
 * finishing at once. Between onStart and onStop it is registered as an observer on
 * NotificationCenter. The rest are small helpers for showing and hiding fragments, reading
 * EditText input, toasts, logging and formatted string resources.
 */
package talrovik.game.base.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import talrovik.Utilities.LogCat;
import talrovik.Utilities.ToastUtils;
import talrovik.game.base.frt.BaseFragment;
import talrovik.notificationframe.notificationframe.NotificationCenter;

public abstract class BaseActivity extends FragmentActivity {

    public Activity activity;
    public Context mContext;
    private BaseFragment curFragment;
    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating this activity. It is finished instead
        // of restored, and findView and setView are skipped.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        fragmentManager = getSupportFragmentManager();
        activity = this;
        mContext = this;
        findView();
        setView();

    }

    /**
     * 隐藏软键盘
     */
    protected void closeInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding is only requested while the input method is active. HIDE_NOT_ALWAYS leaves a
        // keyboard that was shown with SHOW_FORCED in place.
        boolean isOpen = imm.isActive();

        if (isOpen) {
            //已打开则隐藏
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public abstract void findView();

    public abstract void setView();


    /**
     * 未添加则add，已添加则show
     *
     * @param targetFragment
     */

    public void addFragment(BaseFragment targetFragment, int id) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that is already attached is only shown again, so calling this twice with the
        // same instance does not add it twice to the container.
        if (!targetFragment.isAdded()) {
            transaction.add(id, targetFragment).commit();
        } else {
            transaction.show(targetFragment).commit();
        }
    }


    public void hideFragment(BaseFragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (targetFragment != null) {
            // The transaction is committed only when the fragment is non-null and currently
            // visible. Otherwise it is left uncommitted and nothing changes.
            if (targetFragment.isVisible()) {
                transaction.hide(targetFragment).commit();
            }
        }
    }

    /**
     * show当前目标fragment
     *
     * @param targetFragment 需要show的fragment
     */
    public void showFragment(BaseFragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != targetFragment) {
            if (!targetFragment.isVisible()) {
                transaction.show(targetFragment).commit();
            }
        }
    }


    /**
     * 获取控件输入信息
     *
     * @param editText
     * @return
     */
    public String getText(EditText editText) {
        // Input is trimmed, so "  abc " yields "abc" and whitespace-only input counts as empty in
        // isEmpty(EditText).
        return editText.getText().toString().trim();
    }

    /**
     * 判断控件输入信息是否为空
     *
     * @param editText
     * @return
     */
    public boolean isEmpty(EditText editText) {
        final String content = getText(editText);
        if (TextUtils.isEmpty(content)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param s
     * @return
     */
    public boolean isEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing in onStop means this activity observes NotificationCenter
        // only while it is started.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /**
     * 字符串资源
     *
     * @param contentId
     * @param content
     * @return
     */
    public String fromString(int contentId, String content) {
        // The resource must hold a format specifier for content. For example, a resource "Level
        // %s" with content "3" gives "Level 3".
        return String.format(getString(contentId), content);
    }

    /**
     * 打印log
     *
     * @param tag
     * @param logcat
     */
    public void logCat(String tag, String logcat) {
        LogCat.log(tag, logcat);
    }


    /**
     * 弹出提示信息
     *
     * @param msg
     */
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    //透明状态栏和导航栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


}
