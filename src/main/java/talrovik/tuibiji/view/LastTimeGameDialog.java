/*
 * Shows a borderless countdown dialog that reports the user's choice through a single callback.
 * Confirm passes true, and cancel passes false. Reaching zero also passes false, with no tap
 * needed. The starting count comes from a "time" string argument read in onCreate; without one it
 * is 5. onStart sizes the window and schedules the first tick one second later, and each tick on
 * the handler reschedules itself until zero. Every exit path removes pending ticks before calling
 * the listener, which must be set before the dialog is shown.
 */
package talrovik.tuibiji.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

public class LastTimeGameDialog extends DialogFragment {
    private onYesOnclickListener yesOnclickListener;
    Context context;
    /**
     * Remaining seconds. It is replaced by the "time" argument in onCreate and written to mTxtTime
     * on every tick.
     */
    private int time_number = 5;
    private TextView  mTxtTime;
    Handler handler = new Handler();
    /**
     * Example: starting at 5, the first tick shows 4 and reschedules itself. The fifth tick
     * reaches 0, does not reschedule, reports false, and shows 0.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // 每秒倒计时一次，归零时自动按取消处理
            time_number--;
            if (time_number != 0) {

                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(runnable);
                yesOnclickListener.onYesCFlick(false);
            }
            mTxtTime.setText("离下机还剩" + time_number + "秒");
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        //设置透明度为0
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount keeps the screen behind fully visible even though FLAG_DIM_BEHIND is
        // set.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 40% of the screen width, so 1920 px gives 768 px; the height wraps the
        // content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first tick fires one second after the dialog starts. Until then the line below shows
        // the full starting count.
        handler.postDelayed(runnable, 1000);
        mTxtTime.setText("离下机还剩" + time_number + "秒");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.last_time_game_dialog, container, false);
        findView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_No_Border);
        if (getArguments() != null && getArguments().getString("time") != null) {
            // The argument is a string, so it is parsed. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            time_number = Integer.parseInt(getArguments().getString("time"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart posts the tick again, so a dismissed or hidden dialog leaves none running.
        handler.removeCallbacks(runnable);
    }

    private void findView(View view) {
        view.findViewById(R.id.dialog_normal_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are removed before reporting, so the countdown cannot later fire a
                // second callback.
                handler.removeCallbacks(runnable);
                yesOnclickListener.onYesCFlick(true);
            }
        });
        view.findViewById(R.id.dialog_normal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);

                yesOnclickListener.onYesCFlick(false);
            }
        });
        // Looked up here because onStart writes to it, and onCreateView runs before onStart.
        mTxtTime = ((TextView) view.findViewById(R.id.timess));
    }

    public void setYesOnclickListener(LastTimeGameDialog.onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public int getTime_number() {
        return time_number;
    }

    /**
     * A value set before onCreate is overwritten whenever a "time" argument is present.
     */
    public void setTime_number(int time_number) {
        this.time_number = time_number;
    }

    public interface onYesOnclickListener {
        public void onYesCFlick(boolean flick);
    }
}
