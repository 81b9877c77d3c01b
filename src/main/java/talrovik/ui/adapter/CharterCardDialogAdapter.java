/*
 * Shows a list of CharterCard entries as selectable cells: each bound cell gets a duration text,
 * an amount and a status label, and the one cell at selectedPosition gets the green background
 * while all others get the grey one. A tap, when a listener is set, moves selectedPosition,
 * redraws the old and new cells, then reports the tapped position to the AdapterItemClickListener.
 * update swaps in a new list and redraws every row without touching selectedPosition.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.CharterCard;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class CharterCardDialogAdapter extends RecyclerView.Adapter<CharterCardDialogAdapter.MyHolder> {
    private String TAG = "CharterCardDialogAdapter";

    private Context mContext;

    private ArrayList<CharterCard> charterCards;

    private AdapterItemClickListener mOnItemClickListener;

    /**
     * -1 means no cell is selected; positions start at 0, so nothing matches it and every cell
     * draws grey until the first tap.
     */
    private int selectedPosition = -1;

    public CharterCardDialogAdapter(Context context, ArrayList<CharterCard> charterCards) {
        this.mContext = context;
        this.charterCards = charterCards;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_charter_card_dialog, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        CharterCard charterCard = charterCards.get(position);
        holder.tvDuration.setText(charterCard.getActivity_duration() + "分钟");
        holder.tvMoney.setText(""+charterCard.getActivity_num());
        // A getZt() of exactly -1 picks the first status label; any other value picks the second.
        holder.tvStatus.setText(charterCard.getZt() == -1?"使用中":"可使用");
        // Both branches set a background because a recycled holder keeps the background of the row
        // it last showed.
        if (selectedPosition == position) {
            holder.rlItem.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg_green_circle_recharge));
        } else {
            holder.rlItem.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg_grey_circle_recharge));
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The click handler is attached only if mOnItemClickListener is non-null when the cell
            // is bound, so setOnItemClickListener must be called before binding, or followed by a
            // redraw, for taps to register.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Redrawing the old selection first turns it grey again. Example: cell 2
                    // selected, tap cell 5: cell 2 redraws grey, selectedPosition becomes 5, then
                    // cell 5 redraws green and the listener gets 5.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    mOnItemClickListener.onItemClick(position, view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the constructor and update may be given null.
        return charterCards != null ? charterCards.size() : 0;
    }

    /**
     * selectedPosition is not reset here, so the same index stays highlighted in the new list.
     */
    public void update(ArrayList<CharterCard> charterCards) {
        this.charterCards = charterCards;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvDuration;
        private TextView tvMoney;
        private RelativeLayout rlItem;
        private TextView tvStatus;

        public MyHolder(View itemView) {
            super(itemView);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvMoney = itemView.findViewById(R.id.tv_money);
            rlItem = itemView.findViewById(R.id.rl_item);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
