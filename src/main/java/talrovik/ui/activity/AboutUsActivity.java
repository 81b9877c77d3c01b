/*
 * Static about page: it loads its layout into BaseActivity's content area under the title bar. It
 * pairs addActivity in onCreate with removeActivity in onDestroy, so it is registered with
 * BocaiApplication only while it exists.
 */
package talrovik.ui.activity;

import android.os.Bundle;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BocaiApplication.getInstance().addActivity(this);
        baseSetContentView(R.layout.activity_about_us);
        setTitleText(getResources().getString(R.string.about_us_title));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
