/*
 * Shows a fixed order screen with a localized title and loads no data of its own; it registers
 * with the application on create and unregisters on destroy.
 */
package talrovik.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.activity_order);
        setTitleText(getResources().getString(R.string.mine_order));
        BocaiApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BocaiApplication.getInstance().removeActivity(this);
    }
}
