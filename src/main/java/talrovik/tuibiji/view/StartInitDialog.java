/*
 * Loading dialog that animates a dot suffix after a fixed label. A repeating ValueAnimator counts
 * from 0 to 3 each second. Each update writes the label plus one of three dot patterns into
 * R.id.dialog_tv. The content layout is the id given to the three-argument constructor, or a
 * default layout; either one must contain that text view. show() starts the animator and dismiss()
 * cancels it.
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

public class StartInitDialog extends ProgressDialog {

    private TextView dotView;
    /**
     * All three patterns are six characters long, so the text keeps its length as the dots change.
     */
    private String[] dotText = new String[]{" .    ", " . .  ", " . . ."};

    /**
     * -1 means no custom layout was given, and init then uses the default layout.
     */
    private int mLayoutId = -1;
    private String loadingTxt = "机位初始化";
    ValueAnimator valueAnimator;

    public StartInitDialog(Context context) {
        super(context);
    }

    public StartInitDialog(Context context, int theme) {
        super(context, theme);
    }

    public StartInitDialog(Context context, int theme, int loaddingLayoutId) {
        super(context, theme);
        mLayoutId = loaddingLayoutId;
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
            setContentView(R.layout.start_init_dialog);
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);


        dotView = (TextView) findViewById(R.id.dialog_tv);

        // The guard makes sure only one update listener is ever attached, even if init runs again.
        if (valueAnimator == null) {
            // ofInt(0, 3) can yield 3 at the end of a cycle, and index % 3 maps it back to 0. So
            // the values 0, 1, 2, 3 show one, two, three and then one dot.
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
        // onCreate runs inside the first super.show(), so on first display the animator is started
        // here and again in show().
        valueAnimator.start();

    }

    public void setGravity(int gravity) {
        Window wd = getWindow();
        if (wd != null) {
            wd.getAttributes().gravity = gravity;
        }
    }

    @Override
    public void show() {
        super.show();
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // show() starts it again when the dialog comes back.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
