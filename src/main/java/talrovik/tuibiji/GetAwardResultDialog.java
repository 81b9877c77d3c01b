/*
 * Shows an award result dialog whose message comes from the "text" argument, and passes a tap on
 * either button to an optional listener before the dialog closes. The caller sets the arguments
 * before showing the dialog, and sets the listener before a tap if it wants to be told.
 */
package talrovik.tuibiji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

public class GetAwardResultDialog extends DialogFragment implements View.OnClickListener {

    private OnClearingClickListener onClearingClickListener;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_get_award_result, container, false);
        initView(view);
        return view;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        // getArguments() must be non-null here. When "text" is missing, the award view keeps the
        // text from the layout.
        String text = getArguments().getString("text");
        if (text != null) {
            TextView awardNum = (TextView) view.findViewById(R.id.tv_award_num);
            awardNum.setText(text);
        }
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);
    }

    /**
     * The OK button and the back layout both route here, so either one notifies the listener if it
     * is set and then dismisses the dialog.
     */
    @Override public void onClick(View v) {
        if (onClearingClickListener != null) {
            onClearingClickListener.click();
        }
        dismiss();
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener {
        void click();
    }
}
