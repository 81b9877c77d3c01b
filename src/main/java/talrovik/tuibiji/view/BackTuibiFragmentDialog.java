/*
 * Confirmation dialog that shows the string from the "text" argument and reports only the OK
 * button to its listener. initView routes three views to this fragment's onClick. OK calls
 * OnClearingClickListener.click when one is set and then dismisses, while the close button and the
 * outer layout just dismiss.
 */
package talrovik.tuibiji.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 推币兑换请注意查收界面弹出框
 */
public class BackTuibiFragmentDialog extends DialogFragment implements View.OnClickListener {
    private OnClearingClickListener onClearingClickListener;
    int changeTextMark = 0;
    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_back,container,false);
        initView(view);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BackTuibiFragmentDialog.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        // Without arguments the TextView keeps the text from its layout.
        if (getArguments() != null){
            Bundle bundle = getArguments();
            String s = bundle.getString("text");
            ((TextView) view.findViewById(R.id.tv)).setText(s);
        }
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        // A tap on the outer layout also dismisses, because every id other than OK falls to the
        // else branch.
        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_normal_ok){
            if (onClearingClickListener != null){
                // The listener runs before dismiss, while the dialog is still attached.
                onClearingClickListener.click();
            }
            dismiss();
        }else {
            dismiss();
        }
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public void setMark() {
        changeTextMark = 1;
    }

    public interface OnClearingClickListener {
        void click();
    }
}
