/*
 * Shows recharge options as selectable cards with the coins gained, optional extra text and the
 * price after a ¥ sign, and highlights one card with a green background. selectedPosition starts
 * at 0, so the first card is highlighted before any tap. A tap redraws the previously selected
 * card and the tapped one, then passes the holder's layout position and the view to the listener.
 * Cards get that tap handler only if a listener was set before they bound.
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

import talrovik.bean.Recharge;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.MyHolder>{
    private String TAG="RechargeAdapter";

    private Context mContext;
    private ArrayList<Recharge> recharges = new ArrayList<>();
    private AdapterItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted card. Every bind reads it, only a tap changes it, and update leaves
     * it unchanged.
     */
    private int selectedPosition = 0;

    public RechargeAdapter(Context context, ArrayList<Recharge> recharges) {

        this.mContext = context;
        this.recharges = recharges;
    }

    @NonNull
    @Override
    public RechargeAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_adapter, parent, false);
        return new RechargeAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RechargeAdapter.MyHolder holder,final int position) {

        Recharge recharge = recharges.get(position);
        holder.tvGetCoin.setText(recharge.getGetNum()+"币");

        String extStuff = recharge.getExtStuff();
        // A null extra text becomes an empty string, so a reused card never keeps the previous
        // option's text.
        if (extStuff!=null){
            holder.tvExtCoin.setText(extStuff);
        }else {
            holder.tvExtCoin.setText("");
        }


        holder.tvCostMoney.setText("¥ "+recharge.getCostMoney());

        // Both branches set a background because holders are reused. Only the card at
        // selectedPosition gets the green shape.
        if (selectedPosition == position){
            holder.rl.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg_green));
        }else {
            holder.rl.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg));
        }


        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old index is notified before the reassignment and the new one after it,
                    // so both cards bind again and the green background moves. For example,
                    // tapping card 2 while card 0 is selected redraws card 0 plain and card 2
                    // green.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);

                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(),v);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return recharges.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvGetCoin;
        private TextView tvExtCoin;
        private TextView tvCostMoney;
        private RelativeLayout rl;

        public MyHolder(View itemView) {
            super(itemView);

            tvGetCoin = (TextView) itemView.findViewById(R.id.tv_get_coin);
            tvExtCoin = (TextView) itemView.findViewById(R.id.tv_ext_coin);
            tvCostMoney = (TextView) itemView.findViewById(R.id.tv_cost_money);

            rl = (RelativeLayout) itemView.findViewById(R.id.rl_hint);
        }
    }

    public void update(ArrayList<Recharge> recharges){
        this.recharges = recharges;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {

        this.mOnItemClickListener=listener;
    }
}
