/*
 * Lists room visit records, one row per record with the machine name, entry time, stay time in
 * seconds, coins spent and the machine's logo. Coins spent is computed at bind time from two
 * counters on the record. The logo is resolved through ImageUtil before Universal Image Loader
 * displays it with the application's shared display options. update swaps the list and redraws all
 * rows.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import talrovik.Utilities.StringUtils;
import talrovik.bean.RoomRecord;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;

public class RoomRecordAdapter extends RecyclerView.Adapter<RoomRecordAdapter.MyHolder> {
    private Context context;
    private ArrayList<RoomRecord> roomRecords;
    public RoomRecordAdapter(Context context, ArrayList<RoomRecord> roomRecords) {
        this.context = context;
        this.roomRecords = roomRecords;

    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        RoomRecord roomRecord = roomRecords.get(position);
        holder.tvMachineName.setText(roomRecord.getMachine_name());
        holder.tvEntryTime.setText("进入时间：" + roomRecord.getEntryTime());
        // For a getLogTimeNum of 90 the row reads "停留时间：90秒".
        holder.tvStayTime.setText("停留时间：" + roomRecord.getLogTimeNum() + "秒");
        // The difference of the two counters: 120 and 100 give 20, shown as "花费金币：20币"; if the
        // second is larger the figure is negative.
        int costCoins = roomRecord.getLog_num1() - roomRecord.getLog_num2();
        holder.tvConsume.setText("花费金币：" + costCoins + "币");
        // No image load starts when the logo is null or when the resolved URL fails
        // StringUtils.checkStringIsLegal.
        if(roomRecord.getMachineLogo()!=null){
            String imgurl= ImageUtil.setTrueImg(context,roomRecord.getMachineLogo());
            if(StringUtils.checkStringIsLegal(imgurl)){
                // The display options come from BocaiApplication's shared instance.
                ImageLoader.getInstance().displayImage(imgurl, holder.ivMachine, BocaiApplication.getInstance().getImg());
            }
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_record, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return roomRecords.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvMachineName, tvEntryTime, tvStayTime, tvConsume;
        private ImageView ivMachine;

        public MyHolder(View itemView) {
            super(itemView);
            tvMachineName = itemView.findViewById(R.id.tv_machine_name);
            tvEntryTime = itemView.findViewById(R.id.tv_entry_time);
            tvStayTime = itemView.findViewById(R.id.tv_stay_time);
            tvConsume = itemView.findViewById(R.id.tv_consume);
            ivMachine = itemView.findViewById(R.id.iv_machine);
        }
    }


    public void update(ArrayList<RoomRecord> roomRecords) {
        this.roomRecords = roomRecords;
        notifyDataSetChanged();

    }
}
