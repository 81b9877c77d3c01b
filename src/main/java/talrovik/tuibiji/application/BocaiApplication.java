/*
 * Sets up the app process and keeps app-wide state. onCreate stores the singleton, sets up the
 * base model with the app name, and adds a process lifecycle observer and the foreground tracker.
 * It also configures Universal Image Loader and builds two display option sets, both cached in
 * memory and on disk. Activities register themselves through addActivity and removeActivity so
 * that exitApplication can finish every open page. Other holders keep the current fragment name,
 * the open-fire game fragment and a web view with its chat data.
 */
package talrovik.tuibiji.application;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.common.DHInterface.IWebview;
import talrovik.Utilities.ApplicationObserver;
import talrovik.game.fragment.OpenFireGameFragment;
import talrovik.model.BaseAppModel;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 应用入口：初始化模型、图片加载，并管理打开的页面
 */
public class BocaiApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the process has created the
     * application.
     */
    private static BocaiApplication instance;

    private final List<Activity> activities = new ArrayList<>();
    private String currentFragmentName;
    private DisplayImageOptions img;
    private DisplayImageOptions yuanTu;

    public OpenFireGameFragment openFireGameFragment;
    private IWebview iwebview;
    private String chatData;

    public static BocaiApplication getInstance() {
        return instance;
    }

    /**
     * Callable only after onCreate has set instance; before that, instance is null and this call
     * throws.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned first, so every call after it in onCreate can already use
        // getInstance and getContext.
        instance = this;
        BaseAppModel.INSTANCE.initApplication(this, getString(R.string.app_name));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
        // Registers activity lifecycle callbacks once; init ignores a repeated call.
        ForegroundCallbacks.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        img = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Same caching as img, plus circular cropping of the shown bitmap.
        yuanTu = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exitApplication() {
        // Iterates over a copy, so the list can change during the loop without a
        // ConcurrentModificationException; clear then drops every reference.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public DisplayImageOptions getImg() {
        return img;
    }

    /**
     * Returns the same options object as getImg.
     */
    public DisplayImageOptions getOptions() {
        return img;
    }

    public DisplayImageOptions getYuanTu() {
        return yuanTu;
    }

    public String getCurrentFragmentName() {
        return currentFragmentName;
    }

    public void setCurrentFragmentName(String currentFragmentName) {
        this.currentFragmentName = currentFragmentName;
    }

    public void setOpenFireGameFragment(OpenFireGameFragment openFireGameFragment) {
        this.openFireGameFragment = openFireGameFragment;
    }

    public void settIwebview(IWebview iwebview) {
        this.iwebview = iwebview;
    }

    public void setIwebview(IWebview iwebview, String chatData) {
        this.iwebview = iwebview;
        this.chatData = chatData;
    }
}
