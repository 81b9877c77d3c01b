/*
 * Backs the nested reply list inside each parent comment row. onBindViewHolder formats the reply
 * at each position and, when a click listener has been set, attaches a handler that reports the
 * row's position and view. update swaps the whole list and rebinds.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.ReplyChildBean;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * Shows nested replies as "author 回复 replied-to：text", with both names coloured through font tags
 * and parsed by Html.fromHtml. Names and text are escaped, so they show as typed.
 */
public class ReplyChildAdapter extends RecyclerView.Adapter<ReplyChildAdapter.MyHolder> {
    private String TAG = "ReplyChildAdapter";
    private Context context;
    private ArrayList<ReplyChildBean> replyChildBeans;

    public ReplyChildAdapter(Context context, ArrayList<ReplyChildBean> replyChildBeans) {
        this.context = context;
        this.replyChildBeans = replyChildBeans;
    }

    /**
     * Only rows bound after this call get a click handler; rows bound earlier keep what they had,
     * and a null listener attaches none.
     */
    public void setOnItemClickListener(AdapterItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ReplyChildBean replyChildBean = replyChildBeans.get(position);
        holder.tvReply.setText(Html.fromHtml("<font color=\"#333333\">" + TextUtils.htmlEncode(replyChildBean.getUser_nickname()) + "</font> 回复 " + "<font color=\"#333333\">" + TextUtils.htmlEncode(replyChildBean.getReplied_user_nickname()) + "：" + "</font>" + TextUtils.htmlEncode(replyChildBean.getReply_text())));
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so it gives the row's current place
                    // rather than the position it was bound at.
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(), v);
                }
            });
        }
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reply_child, parent, false);
        return new MyHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, as its size is read directly.
        return replyChildBeans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvReply;

        public MyHolder(View itemView) {
            super(itemView);
            tvReply = itemView.findViewById(R.id.tv_reply_child);
        }
    }


    public void update(ArrayList<ReplyChildBean> replyChildBeans) {
        // Keeps the given reference and redraws every row; the parent adapter passes an empty list
        // on each bind, which collapses the child rows.
        this.replyChildBeans = replyChildBeans;
        notifyDataSetChanged();

    }

    private AdapterItemClickListener mOnItemClickListener;
}
