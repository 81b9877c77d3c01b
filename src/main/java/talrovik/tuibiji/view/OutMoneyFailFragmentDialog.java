/*
 * Failure notice dialog with two clickable views, the OK button and the background layout. Both
 * share one handler: it notifies the optional listener and then dismisses. Tapping the background
 * layout therefore behaves exactly like OK.
 */
package talrovik.tuibiji.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talrovik.tuibiji.daishugrabdoll.R;

public class OutMoneyFailFragmentDialog extends DialogFragment implements View.OnClickListener {
    private OnClearingClickListener onClearingClickListener;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_out_money_fail, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
        // This runs for every click, whichever of the two views was tapped. The null check lets
        // the dialog work without a listener.
        if(onClearingClickListener!=null)
            onClearingClickListener.click();
        dismiss();
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener{
        public void click();
    }
}
