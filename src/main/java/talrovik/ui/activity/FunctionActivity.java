/*
 * Hosts the main screen, a four-tab bottom bar with one fragment per tab, under a transparent
 * status bar with content laid out behind it. onCreate sets the window up, builds the tabs, and
 * sends the user to login when no ZJ login info is stored. onAttachedToWindow then sets the top
 * spacer's height to the status bar height and, on API 28 and above, opts into short-edge cutout
 * layout when the display reports a cutout. The activity stays in BocaiApplication's list from
 * onCreate until onDestroy. A second back press within two seconds exits through BocaiApplication.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hjm.bottomtabbar.BottomTabBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.Logger;
import talrovik.Utilities.SPUtil;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.fragment.FragmentCommunity;
import talrovik.ui.fragment.FragmentDiscovery;
import talrovik.ui.fragment.FragmentHome;
import talrovik.ui.fragment.FragmentMine;

/**
 * 应用功能页面
 */
public class FunctionActivity extends AppCompatActivity {

    private String TAG = "FunctionActivity";
    private Context mContext;
    /**
     * rlTitlebar is a top spacer whose height onAttachedToWindow sets to the status bar height, so
     * views below it start beneath the transparent status bar.
     */
    BottomTabBar mBottomTabBar;
    RelativeLayout rlTitlebar;

    /**
     * Stays null below API 28 or when the insets cannot be read; only a non-null value switches
     * the window to short-edges cutout mode.
     */
    private DisplayCutout cutoutDisp = null; //刘海屏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate savedInstanceState:" + savedInstanceState);

        // Saved state is non-null only when the system recreates this activity. In that case it
        // calls ActivityHelper.toAPPStartActivity and then asks BocaiApplication to exit.
        if(savedInstanceState != null) {
            //被系统恢复时回到启动页并退出程序
            ActivityHelper.toAPPStartActivity(FunctionActivity.this, true);
            BocaiApplication.getInstance().exitApplication();
        }

        // Both window calls come before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_function);
        // Sets the edge-to-edge flags after the layout is inflated and before the tab bar is
        // built.
        hideStatusBar();
        initView();

        // FunctionActivity.onCreate reads this same SPUtil record, so LoginActivity must save it
        // before navigating here, or the user is sent straight back to login.
        if (SPUtil.getZjLoginInfo(mContext) == null) {
            ActivityHelper.toLoginActivity(mContext, true);
        }
        //设置 CrashReport 当前用户
        CrashReport.setUserId(SPUtil.getUserCode(mContext));
        CrashReport.setUserSceneTag(mContext, 1);

    }


    /**
     * The tab bar is set up in one fluent chain. Tabs appear in the order the four addTabItem
     * calls add them, and each call binds a label, an icon and the fragment class shown for that
     * tab.
     */
    private void initView() {
        mBottomTabBar = (BottomTabBar) findViewById(R.id.bottom_tab_bar);
        rlTitlebar = (RelativeLayout) findViewById(R.id.titlebar);
        mBottomTabBar.init(getSupportFragmentManager())
                .setImgSize(60f, 60f) //dp
                .setFontSize(12f)   //sp
                .setTabPadding(15f, 10f, 15f)
                .setDividerHeight(1) // 分割线高度
                .setDividerColor(getResources().getColor(R.color.grey_c)) // 分割线颜色
                .setChangeColor(getResources().getColor(R.color.theme_color), getResources().getColor(R.color.grey_c))
                .addTabItem("\u9996\u9875", R.drawable.home, FragmentHome.class)
                .addTabItem("\u793e\u533a", R.drawable.community, FragmentCommunity.class)
                .addTabItem("\u53d1\u73b0", R.drawable.discover, FragmentDiscovery.class)
                .addTabItem("\u6211\u7684", R.drawable.mine, FragmentMine.class)
                .setTabBarBackgroundColor(Color.WHITE)
                .isShowDivider(true); // 显示上方横线

    }


    /**
     * Window insets are only available once the decor view is attached, so the cutout query lives
     * here rather than in onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        //刘海屏处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Any exception during the lookup is swallowed, which leaves cutoutDisp null and the
            // default cutout mode in place.
            try {
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    cutoutDisp = windowInsets.getDisplayCutout();
                }
            } catch (Exception e) {
                //
            }

            //声明刘海屏窗口显示方式
            if (cutoutDisp != null) {
                // getAttributes hands back the window's parameters; the change takes effect only
                // when they are passed back through setAttributes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        // The cast requires the titlebar view's parent to be a RelativeLayout. When the height
        // lookup finds nothing, the spacer collapses to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitlebar.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        rlTitlebar.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the framework dimen "status_bar_height" by name. getIdentifier returns 0 when it is
     * missing, so the result stays 0; otherwise the value is converted to pixels, for example 24dp
     * at 3x density gives 72px.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keeps the status bar visible but makes it see-through, rather than hiding it. On API 21 and
     * up it clears the translucent flags, because they would override setStatusBarColor, and it
     * needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the colour to apply. On API 19 and 20 it falls
     * back to the translucent-status flag; below 19 it does nothing.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

    }


    /**
     * Time of the last back press that showed the toast. Starting at 0 guarantees that the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode==KeyEvent.KEYCODE_BACK)
                &&(event.getAction()==KeyEvent.ACTION_DOWN)){
            // Worked example: a press at 10,000 ms shows the toast and stores 10,000. A press at
            // 11,500 ms (1,500 apart) exits the app. A press at 12,500 ms instead (2,500 apart)
            // shows the toast again and restarts the window. Returning true consumes the key so
            // the default finish does not run.
            if((System.currentTimeMillis() -exitTime) >2000){
                Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else {
                BocaiApplication.getInstance().exitApplication();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "MobclickAgent FuntionActivity onResume");
        // MobclickAgent.onResume and onPause are called in pairs so the analytics library can time
        // each visit to this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "MobclickAgent FuntionActivity onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
