/*
 * Static usage-instructions screen: it inflates its layout into BaseActivity's content area, sets
 * the title, and stays in BocaiApplication's activity list from onCreate until onDestroy.
 */
package talrovik.ui.activity;

import android.os.Bundle;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 使用说明
 */
public class InstructionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BocaiApplication.getInstance().addActivity(this);
        baseSetContentView(R.layout.activity_instructions);
        setTitleText("\u4f7f\u7528\u8bf4\u660e");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
