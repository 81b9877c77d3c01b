/*
 * Settings dialog for automatic pushing or firing. A switch and a seek bar keep their current
 * values in fields, which are delivered together only when OK is pressed. The "type" and
 * "progress" arguments choose the texts and the seek bar range, and the label shows the 0-based
 * position plus one per second. OK reports the values and dismisses. The close button only reports
 * a cancel and leaves the dialog open. The dismiss view closes without reporting anything.
 */
package talrovik.tuibiji.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import talrovik.Utilities.Logger;
import talrovik.tuibiji.daishugrabdoll.R;

public class PushCoinSettingDialog extends DialogFragment implements View.OnClickListener {
    private OnClearingClickListener onClearingClickListener;
    /**
     * Mirrors the switch. It starts true so it matches setChecked(true) in initView, whatever was
     * chosen in an earlier showing.
     */
    private boolean isCheck;
    /**
     * 0-based seek bar position passed to clickConfirm, seeded from the "progress" argument.
     */
    private int mProgress;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_push_coin_setting, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        // Arguments are read without a null check, so the dialog must be created with an arguments
        // Bundle. A missing key reads as 0.
        int type =getArguments().getInt("type");
        int progress=getArguments().getInt("progress");
        mProgress=progress;
        isCheck=true;
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_dismiss).setOnClickListener(this);
        TextView tv_descrip=(TextView) view.findViewById(R.id.tv_descrip);
        TextView tv_hint=(TextView) view.findViewById(R.id.tv_hint);
        TextView tv_auto_descrip=(TextView) view.findViewById(R.id.tv_auto_descip);
        TextView tv_speed_descrip=(TextView) view.findViewById(R.id.tv_speed_descrip);
        Switch autoPushSwitch=(Switch) view.findViewById(R.id.automatic_push);
        autoPushSwitch.setChecked(true);
        autoPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck=isChecked;
            }
        });
        SeekBar seekbar=(SeekBar) view.findViewById(R.id.seekbar);
        final TextView tv_push_times=(TextView) view.findViewById(R.id.tv_push_times);
        String format_str="";
        // type picks the range. Type 0 allows positions 0–2, shown as 1–3 coins per second. Type 1
        // allows 0–4, shown as 1–5 times per second, plus a hint line. Any other value allows 0–9
        // with the firing texts.
        if(type==0){
            seekbar.setMax(2);
            format_str="币每秒";
            tv_descrip.setText("点击投币键即可取消自动投币");
            tv_auto_descrip.setText("自动投币");
            tv_speed_descrip.setText("投币速度");
        }else if(type==1){
            tv_hint.setVisibility(View.VISIBLE);
            seekbar.setMax(4);
            format_str="次每秒";
            tv_descrip.setText("点击投币键即可取消自动投币");
            tv_auto_descrip.setText("自动投币");
            tv_speed_descrip.setText("投币速度");
            tv_hint.setText("每次自动投币上限300次");
        }else{
            seekbar.setMax(9);
            format_str="次每秒";
            tv_descrip.setText("点击发炮键即可取消自动发炮");
            tv_auto_descrip.setText("自动发炮");
            tv_speed_descrip.setText("发炮速度:");
        }
        // The label shows position plus one, so progress 2 displays 3. The listener is attached
        // only after setProgress, so this initial position does not pass through
        // onProgressChanged.
        tv_push_times.setText((progress+1)+format_str);
        seekbar.setProgress(progress);
        // The anonymous listener needs an effectively final copy of the format chosen above.
        final String finalFormat_str = format_str;
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                Logger.e(""+progress);
                // The label and mProgress are updated together on every change, whether it comes
                // from the user or from code.
                tv_push_times.setText((progress+1)+ finalFormat_str);
                mProgress=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_normal_ok:
                if(onClearingClickListener!=null)
                    onClearingClickListener.clickConfirm(isCheck,mProgress);
                dismiss();
                break;
            case R.id.dialog_normal_close:
                if(onClearingClickListener!=null)
                    onClearingClickListener.clickCancel();
                break;
            case R.id.dialog_dismiss:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener{
        public void clickConfirm(boolean isChecked,int progress);
        public void clickCancel();
    }
}
