/*
 * Shows a list of feedback entries, one row each with a time text, a problem-type label and an
 * unread marker, and reports row taps by opinion id. The adapter keeps a reference to the list it
 * is given, and update replaces that list and redraws every row. Rows get a tap handler only if a
 * listener is already set when they bind, so setOnItemClickListener has to come before binding or
 * be followed by a redraw. A tap passes the opinion id to the listener first, then clears that
 * entry's unread count and redraws the row, so the marker disappears without a reload.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.FeedBackBean;
import talrovik.tuibiji.daishugrabdoll.R;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.MyHolder>{
    private String TAG="FeedBackListAdapter";

    private Context mContext;
    private ArrayList<FeedBackBean> feedBackBeans = new ArrayList<>();

    private FeedBackListAdapter.OnRecyItemClickListener mOnItemClickListener;

    public FeedBackListAdapter(Context context, ArrayList<FeedBackBean> feedBackBeans) {

        this.mContext = context;
        this.feedBackBeans = feedBackBeans;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {

        final FeedBackBean feedBackBean = feedBackBeans.get(position);
        holder.tvTime.setText(feedBackBean.getGxsj());
        holder.tvType.setText("问题类型："+getTypeName(feedBackBean.getType()));

        // Any positive unread count shows the tip icon, and zero or less hides it. Both branches
        // are needed because a reused holder may still show the icon from another entry.
        if (feedBackBean.getNotReadNum()>0){
            holder.ivTip.setVisibility(View.VISIBLE);
        }else {
            holder.ivTip.setVisibility(View.GONE);
        }


        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(feedBackBean.getOpinion_id());
                    // The cleared count lives on the bean itself. notifyItemChanged makes this
                    // position bind again, and the check above then hides the tip.
                    feedBackBean.setNotReadNum(0);
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return feedBackBeans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvType;
        private ImageView ivTip;

        public MyHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            ivTip = (ImageView) itemView.findViewById(R.id.iv_tip);

        }
    }

    public void update(ArrayList<FeedBackBean> feedBackBeans){
        this.feedBackBeans = feedBackBeans;
        notifyDataSetChanged();
    }

    /**
     * Maps the numeric type to a label: 0 settlement, 1 recharge, 2 machine, 3 new product
     * request, and 4 "Other". Any other value keeps the "Other" default, so type 2 gives the
     * machine label and type 9 gives "Other".
     */
    private String getTypeName(int type){
        String typeName = "其他";
        switch (type){
            case 0:
                typeName = "结算问题";
                break;
            case 1:
                typeName = "充值问题";
                break;
            case 2:
                typeName = "机器问题";
                break;
            case 3:
                typeName = "新品需求";
                break;
            case 4:
                typeName = "其他";
                break;
            default:

        }
        return typeName;
    }

    public interface OnRecyItemClickListener {

        void onItemClick(String opinionId);
    }

    public void setOnItemClickListener(FeedBackListAdapter.OnRecyItemClickListener listener) {

        this.mOnItemClickListener=listener;
    }
}
