package talrovik.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * Base of the screens with a title bar: a back button that closes the screen, a title and a
 * right-hand button (hidden until setSureBtnVisible(true)). The screen's own layout goes under
 * the bar through baseSetContentView. The screens register with BocaiApplication themselves.
 */
public class BaseActivity extends AppCompatActivity {
    private View rootView;
    private TextView tvTitle;
    private FrameLayout flContent;
    protected TextView tvTitleRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        rootView = findViewById(R.id.base_root);
        tvTitle = findViewById(R.id.base_title_tv);
        flContent = findViewById(R.id.base_content_fl);
        tvTitleRightBtn = findViewById(R.id.tv_title_right_btn);
        findViewById(R.id.base_back_btn).setOnClickListener(v -> finish());
    }

    /**
     * 在标题栏下加载页面布局
     */
    public void baseSetContentView(int layoutId) {
        flContent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, flContent, true);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setSureBtnText(String text) {
        tvTitleRightBtn.setText(text);
    }

    public void setSureBtnVisible(boolean visible) {
        tvTitleRightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param color colour value (not a resource id) of the page background
     */
    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }
}
