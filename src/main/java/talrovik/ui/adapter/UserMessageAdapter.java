/*
 * Lists user messages, one row per message showing its title, content and time, inflated from
 * adapter_user_message. Holders look up the three text views once. onBindViewHolder fills them
 * from the message at that position, and update swaps the list and redraws all rows.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.UserMessage;
import talrovik.tuibiji.daishugrabdoll.R;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.MyHolder> {
    private String TAG = "UserMessageAdapter";
    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves this null
     * and getItemCount would then fail.
     */
    private ArrayList<UserMessage> userMessages = new ArrayList<>();

    public UserMessageAdapter(Context context, ArrayList<UserMessage> userMessages) {
        this.mContext = context;
        this.userMessages = userMessages;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_message, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        UserMessage userMessage = userMessages.get(position);
        holder.tvContent.setText(userMessage.getLog_content());
        holder.tvTime.setText(userMessage.getLrsj());
        holder.tvTitle.setText(userMessage.getLog_title());
    }

    @Override
    public int getItemCount() {
        return userMessages.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvContent, tvTime, tvTitle;

        public MyHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void update(ArrayList<UserMessage> userMessages) {
        // Keeps the caller's list itself, so later in-place edits to it show only after another
        // notify.
        this.userMessages = userMessages;
        notifyDataSetChanged();

    }
}
