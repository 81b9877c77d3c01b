/*
 * Shows a list of charter cards, each row with its duration twice, included coins, machine type
 * name and expiry time. Two backgrounds are picked from the status returned by getZt: -1 and 0 get
 * the available look, 1 the used look, 2 the expired look. update appends new cards to the
 * existing list instead of replacing it.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.CharterCard;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 包厢卡适配器
 */
public class CharterCardAdapter extends RecyclerView.Adapter<CharterCardAdapter.MyHolder> {
    private String TAG = CharterCardAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Holds the same list object passed to the constructor, so cards appended by update also
     * appear in the caller's list.
     */
    private ArrayList<CharterCard> charterCards;

    public CharterCardAdapter(Context mContext,  ArrayList<CharterCard> charterCards) {
        this.mContext = mContext;
        this.charterCards = charterCards;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_charter_card, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        CharterCard charterCard = charterCards.get(position);


        // Both backgrounds come from the same status value; the time block turns grey for used and
        // expired cards.
        holder.llTime.setBackground(getCharterTimeBg(charterCard.getZt()));
        holder.tvStatus.setBackground(getCharterCardStatus(charterCard.getZt()));

        // A duration of 30 shows "时长：30分钟" here and a bare "30" on the left.
        holder.tvDurationRight.setText("时长：" + charterCard.getActivity_duration() + "分钟");
        holder.tvDurationLeft.setText(charterCard.getActivity_duration() + "");
        holder.tvCoin.setText("包含金币：" + charterCard.getActivity_num());
        // Machine type codes become names through getMachineName.
        holder.tvMachine.setText("适用于：" + getMachineName(charterCard.getMachine_type()));
        holder.tvPeriod.setText("过期时间：" + charterCard.getPeriodDate());
    }


    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return charterCards != null ? charterCards.size() : 0;
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvPeriod;
        private TextView tvMachine;
        private TextView tvCoin;
        private TextView tvStatus;
        private TextView tvDurationRight;
        private TextView tvDurationLeft;
        private LinearLayout llTime;

        public MyHolder(View v) {
            super(v);
            tvPeriod= v.findViewById(R.id.tv_period);
            tvMachine= v.findViewById(R.id.tv_machine);
            tvCoin= v.findViewById(R.id.tv_coin);
            tvDurationRight= v.findViewById(R.id.tv_duration_right);
            tvDurationLeft= v.findViewById(R.id.tv_duration_left);
            tvStatus= v.findViewById(R.id.tv_status);
            llTime= v.findViewById(R.id.ll_time);

        }
    }


    /**
     * Appends rather than replaces, so each call adds rows after the current ones, and passing the
     * same cards twice shows them twice.
     */
    public void update(ArrayList<CharterCard> charterCards) {
        this.charterCards.addAll( charterCards);
        notifyDataSetChanged();
    }

    /**
     * -1 falls through to the available drawable; any status outside -1 to 2 returns null, which
     * removes the status background.
     */
    private Drawable getCharterCardStatus(int status) {
        Drawable d=null;
        switch (status) {
            case -1: //未知
            case 0:  //可用
                d = mContext.getResources().getDrawable(R.drawable.charter_card_available_bg);
                break;
            case 1:  //已使用
                d = mContext.getResources().getDrawable(R.drawable.charter_card_used_bg);
                break;
            case 2:  //已过期
                d = mContext.getResources().getDrawable(R.drawable.charter_card_expired_bg);
                break;
            default:
                break;
        }
        return d;
    }


    /**
     * Used and expired share the grey time background; other unknown statuses return null as well.
     */
    private Drawable getCharterTimeBg(int status) {
        Drawable d=null;
        switch (status) {
            case -1://未知
            case 0:  //可用
                d = mContext.getResources().getDrawable(R.drawable.charter_card_item_time_bg);
                break;
            case 1:  //已使用
            case 2:  //已过期
                d = mContext.getResources().getDrawable(R.drawable.charter_card_item_time_greybg);
                break;
            default:
                break;
        }
        return d;
    }



    /**
     * Codes 1 to 3 have names; any other code gives an empty string, so the row shows only "适用于：".
     */
    private String getMachineName(int machine_type) {
        String machineName="";
        switch (machine_type) {
            case 1:
                machineName="娃娃机";
                break;
            case 2:
                machineName="马戏团";
                break;
            case 3:
                machineName="街机";
                break;
        }
        return machineName;
    }
}
