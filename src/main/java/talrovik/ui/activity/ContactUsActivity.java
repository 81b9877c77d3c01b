/*
 * Shows the contact-us and feedback screen: the base class supplies the frame, and this sets the
 * content layout and the feedback title.
 */
package talrovik.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 联系我们/意见反馈
 */
public class ContactUsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_contact_us);
        setTitleText(getResources().getString(R.string.feedback));
    }
}
