/*
 * Loading dialog that animates a dot suffix after a label and also has a separate R.id.tv_time
 * view. Callers fill tv_time through setCountdownText. A repeating ValueAnimator counts from 0 to
 * 3 each second, and each update writes the label plus one of three equal-length dot patterns into
 * R.id.dialog_tv. The four-argument constructor replaces the label text. show() starts the
 * animator and dismiss() cancels it.
 */
package talrovik.tuibiji.view;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

public class WaitSixSecondDialog extends ProgressDialog {

    private TextView dotView;
    private TextView tvTime;
    private String[] dotText = new String[]{" .    ", " . .  ", " . . ."};

    /**
     * -1 means no custom layout was given, and init then uses the default layout.
     */
    private int mLayoutId = -1;
    private String loadingTxt = "结算中! 请稍等";
    ValueAnimator valueAnimator;

    public WaitSixSecondDialog(Context context) {
        super(context);
    }

    public WaitSixSecondDialog(Context context, int theme) {
        super(context, theme);
    }

    public WaitSixSecondDialog(Context context, int theme, int loaddingLayoutId) {
        super(context, theme);
        mLayoutId = loaddingLayoutId;
    }

    /**
     * The label given here replaces the default text shown before the dots.
     */
    public WaitSixSecondDialog(Context context, int theme, int loaddingLayoutId, String loadingTxt) {
        super(context, theme);
        this.loadingTxt = loadingTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getContext());


    }

    private void init(Context context) {
        if (mLayoutId != -1) {
            setContentView(mLayoutId);
        } else {
            setContentView(R.layout.wait_six_second_load_dialog);
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);


        dotView = (TextView) findViewById(R.id.dialog_tv);
        // Stays null until onCreate runs, and setCountdownText checks for that.
        tvTime = (TextView) findViewById(R.id.tv_time);

        if (valueAnimator == null) {
            // Values 0–3 map through index % 3 to one, two, three and then one dot, so a cycle of
            // 1000 ms repeats endlessly.
            valueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    dotView.setText(loadingTxt + dotText[index % dotText.length]);
                }
            });
        }
        valueAnimator.start();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // show() starts it again when the dialog comes back.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * Shows the number with an "s" suffix, so 6 displays "6s". A call made before the dialog has
     * been created is dropped because tvTime is still null.
     */
    public void setCountdownText(long text) {
        if (tvTime != null)
            tvTime.setText(String.valueOf(text) + "s");
    }

    public void setGravity(int gravity) {
        Window wd = getWindow();
        if (wd != null) {
            wd.getAttributes().gravity = gravity;
        }
    }

    /**
     * Restarts the dot animation that dismiss() cancelled.
     */
    @Override
    public void show() {
        super.show();
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
