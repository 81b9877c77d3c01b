/*
 * Shows a hint dialog with a text line, an optional picture and a confirm button that closes it.
 * The text and picture are stored by setters and copied into the views once, during onCreate.
 */
package talrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 提示弹窗
 */
public class MyDialog extends Dialog {
    private TextView tvConfirm, tvContent;
    /**
     * Null until setMessage is called; while null, the layout's own text is kept.
     */
    private String hintContent;
    private ImageView ivHintPic;
    /**
     * Null until setHintPic is called; while null, the image view keeps its layout background.
     */
    private Drawable hintDrawable;


    public MyDialog(@NonNull Context context) {
        super(context);
    }

    public MyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hint);
        initView();

    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivHintPic = (ImageView) findViewById(R.id.iv_hint_pic);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Applied only here during onCreate, so setMessage and setHintPic take effect only if they
        // are called before the first show.
        if (hintContent != null) {
            tvContent.setText(hintContent);
        }
        if (hintDrawable != null) {
            // Set as the view's background rather than its image source, so the drawable is
            // stretched to the view's bounds.
            ivHintPic.setBackground(hintDrawable);
        }
    }

    public void setMessage(String content) {
        hintContent = content;
    }

    public void setHintPic(Drawable drawable) {
        hintDrawable = drawable;
    }
}
