/*
 * Shows the coin payout after a game in one of two layouts, chosen by the "isStartCharterCard"
 * argument: a charter-card profit summary, or the coins gained and the remaining balance with the
 * numbers in red. Either button dismisses the dialog, and each dismissal is reported to the
 * listener, so the listener must be set before the dialog can close.
 */
package talrovik.tuibiji;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

public class OutMoneyResultDialog extends DialogFragment implements View.OnClickListener {

    private OnClearingClickListener onClearingClickListener;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_out_money_result, container, false);
        initView(view);
        return view;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        // Bundle.getInt returns 0 for a missing key, so an absent "text" shows 0 coins.
        String text = "" + getArguments().getInt("text");
        int balance = getArguments().getInt("balance");
        boolean isStartCharterCard = getArguments().getBoolean("isStartCharterCard");

        LinearLayout llNormal = (LinearLayout) view.findViewById(R.id.ll_normal);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        if(isStartCharterCard){
            int charterCardInitialAmount = getArguments().getInt("charterCardInitialAmount");
            // Profit is the final balance minus the card's starting amount. For example, 150 - 100
            // gives 50, shown in red. 80 - 100 gives -30, which falls to the fixed zero message,
            // so a loss is never shown as a negative number.
            int profit = balance - charterCardInitialAmount;
            Spanned ss;
            if(profit>0){
                ss = Html.fromHtml("包机卡结束<br/>您太棒了！获得了<font color=\"#e30500\">" + (profit) + "</font>币<br/>稍后将计入您的余额中！");
            }else {
                ss = Html.fromHtml("包机卡结束<br/>很遗憾，您获得了<font color=\"#e30500\">0</font>币<br/>再接再厉，继续加油哦！");
            }
            llNormal.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(ss);
        }else {
            llNormal.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
            TextView tvGetCoin = (TextView) view.findViewById(R.id.tv_get_coin);
            TextView tvBalanceCoin = (TextView) view.findViewById(R.id.tv_balance_coin);

            SpannableStringBuilder getCoin = new SpannableStringBuilder("获取"+text+"币");
            // The span starts after the two-character prefix and covers only the digits. Text "35"
            // gives "获取35币" with red on indices 2 to 4, so the last character stays plain.
            getCoin.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_red)),2,2+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGetCoin.setText(getCoin);

            SpannableStringBuilder balanceCoin = new SpannableStringBuilder("余额"+(balance));
            // Here the red span runs from index 2 to the end. "余额120" colours indices 2 to 5,
            // which is the whole balance.
            balanceCoin.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_red)),2,balanceCoin.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBalanceCoin.setText(balanceCoin);
        }
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_back_layout).setOnClickListener(this);
    }

    /**
     * Runs for button taps and for any other dismissal, such as the back key, and calls
     * dismissDialog on the listener each time.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onClearingClickListener.dismissDialog();
    }

    @Override public void onClick(View v) {
        // Every id falls through to dismiss, so the case labels only show which views are expected
        // to send clicks here.
        switch (v.getId()) {
            case R.id.dialog_back_layout:
            case R.id.dialog_normal_ok:
            default:
                dismiss();
                break;
        }
    }

    public void setOnClearingClickListener(OnClearingClickListener onClearingClickListener) {
        this.onClearingClickListener = onClearingClickListener;
    }

    public interface OnClearingClickListener {
        void dismissDialog();
    }
}
