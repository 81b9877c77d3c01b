/*
 * Feeds a RecyclerView with recharge records, one row per record showing its content and time from
 * the recharge_record_adapter layout. Each holder looks up its two text views once, and
 * onBindViewHolder fills them from the record at the bound position. update swaps in a new list
 * and redraws every row.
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

import talrovik.bean.RechargeRecord;
import talrovik.tuibiji.daishugrabdoll.R;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.MyHolder> {
    private String TAG = "RechargeRecordAdapter";
    private Context context;
    private ArrayList<RechargeRecord> rechargeRecords;

    public RechargeRecordAdapter(Context context, ArrayList<RechargeRecord> rechargeRecords) {
        this.context = context;
        this.rechargeRecords = rechargeRecords;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The position is always below getItemCount, so it indexes the current list directly.
        RechargeRecord rechargeRecord = rechargeRecords.get(position);
        holder.tvContent.setText(rechargeRecord.getRechargeContent());
        holder.tvTime.setText(rechargeRecord.getRechargeTime());
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_record_adapter, parent, false);
        return new MyHolder(itemView);
    }


    @Override
    public int getItemCount() {

        // The list must not be null, whether it came from the constructor or from update, since
        // its size is read directly.
        return rechargeRecords.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }



    /**
     * Keeps the caller's list reference; notifyDataSetChanged then rebinds every visible row, so
     * edits made to that list in place show only after another notify.
     */
    public void update(ArrayList<RechargeRecord> rechargeRecords) {
        this.rechargeRecords=rechargeRecords;
        notifyDataSetChanged();

    }
}
