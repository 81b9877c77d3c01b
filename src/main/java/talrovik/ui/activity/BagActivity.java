/*
 * Shows the bag screen from its layout with a localized title, adding itself to the application's
 * activity list on create and removing itself on destroy.
 */
package talrovik.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class BagActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_bag);
        setTitleText(getResources().getString(R.string.mine_bag));
        BocaiApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
