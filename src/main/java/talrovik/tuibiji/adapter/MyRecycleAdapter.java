/*
 * Shows PayItem recharge options and tracks which one is selected through each item's check flag.
 * onBindViewHolder paints each row green or grey from that flag and fills in the price, the bonus
 * amount and an optional extra line. A tap clears every flag in the list, checks the tapped item,
 * redraws all rows and then reports that item to the registered OnItemClickListener, so exactly
 * one item is checked after any tap. setList swaps the backing list and redraws.
 */
package talrovik.tuibiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import talrovik.bean.PayItem;
import talrovik.tuibiji.daishugrabdoll.R;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapterHolder> {

    private Context mContext;
    private List<PayItem> list;
    private int count;
    private View headView;
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the data and redraws every row; taps later change the check flags on the PayItem
     * objects in this list.
     */
    public void setList(List<PayItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public MyRecycleAdapter(Context context, List<PayItem> list) {
        this.mContext = context;
        this.list = list;
    }

    // 点击事件的回调接口
    public interface OnItemClickListener {
        void itemClick(PayItem item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return null == list ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final MyRecycleAdapterHolder holder, final int position) {
        final PayItem item = list.get(position);
        if (item.isCheck()) {
            holder.gameMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_recharge_coin_seleted, 0, 0, 0);
            holder.rlItem.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg_green_circle_recharge));
        } else {
            holder.gameMoney.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_recharge_coin_normal, 0, 0, 0);
            holder.rlItem.setBackground(mContext.getDrawable(R.drawable.arc_rectangle_bg_grey_circle_recharge));
        }
        // The price gets the yuan sign in front, so 6 shows as ¥6.
        holder.money.setText("¥" + item.getRecharge_money());
        String extStuff = item.getExtStuff();
        // The extra text is shown only when it is non-null, non-empty and free of the substring
        // nul, so a literal "null" string is hidden.
        if (null != extStuff && !extStuff.contains("nul") && !"".equals(extStuff)){
            holder.tvExt.setText(extStuff);
            holder.tvExt.setVisibility(View.VISIBLE);
        }else {
            holder.tvExt.setVisibility(View.GONE);
        }
        holder.gameMoney.setText(item.getGive_num());
        // The listener keeps the position from this bind. The full notifyDataSetChanged rebinds
        // every row, so the previously checked item turns grey again.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                list.get(position).setCheck(true);
                notifyDataSetChanged();
                if (null != onItemClickListener) onItemClickListener.itemClick(list.get(position));
            }
        });

    }

    @Override
    public MyRecycleAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        inflate = LayoutInflater.from(mContext).inflate(R.layout.additem, parent, false);
        return new MyRecycleAdapterHolder(inflate, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener mylistener) {
        onItemClickListener = mylistener;
    }
}
