package talrovik.tuibiji.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * Coin-pusher room: shown in the last seconds of a session to ask whether to go on pushing.
 * "继续" calls the positive listener and closes the dialog; the seconds left follow
 * setCountdownText.
 */
public class CountdownDialog extends DialogFragment implements View.OnClickListener {
    private OnPositiveClickListener onPositiveClickListener;
    private TextView tvCountdown;
    private long countdown = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_countdown, container, false);
        tvCountdown = view.findViewById(R.id.dialog_countdown_tv);
        view.findViewById(R.id.dialog_countdown_positive).setOnClickListener(this);
        view.findViewById(R.id.dialog_countdown_negative).setOnClickListener(this);
        // A value set before the view existed is shown now.
        if (countdown >= 0) {
            setCountdownText(countdown);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_countdown_positive && onPositiveClickListener != null) {
            onPositiveClickListener.onPositiveClick();
        }
        dismiss();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    /**
     * @param value seconds left, e.g. 5 shows "5s"
     */
    public void setCountdownText(long value) {
        countdown = value;
        if (tvCountdown != null) {
            tvCountdown.setText(value + "s");
        }
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
