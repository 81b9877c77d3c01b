/*
 * Passes a back-key release that reaches the field before the input method to a registered
 * OnKeyBoardHideListener, so the host can react when back closes the keyboard. Other keys get the
 * default handling.
 */
package talrovik.pushingCoins.fragment;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 拦截键盘返回的editView
 */
public class TextEditTextView extends AppCompatEditText {

    OnKeyBoardHideListener onKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP of back triggers this. super runs first and false is returned, so the
        // input method still closes the keyboard. A listener must be set before such a key
        // arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            onKeyBoardHideListener.onKeyHide(keyCode,event);
            return false;
        } else {

            return super.onKeyPreIme(keyCode, event);
        }
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}
