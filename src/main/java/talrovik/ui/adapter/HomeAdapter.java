/*
 * Binds machine entries to rows that show the name, price per play, a status label with icon and
 * colour, the machine picture and an optional VIP level badge. ImageUtil resolves the logo path,
 * and Glide loads the picture from it. A tap redraws the previously selected row and the tapped
 * one, records the tapped position, and passes the holder's layout position and the view to the
 * listener. Rows get that tap handler only if a listener was set before they bound. update swaps
 * in a new list and redraws every row.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import talrovik.Utilities.StringUtils;
import talrovik.bean.MachineInfo;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyHolder>{
    private String TAG="HomeAdapter";

    private Context mContext;
    private ArrayList<MachineInfo> machineInfos = new ArrayList<>();
    private AdapterItemClickListener mOnItemClickListener;
    /**
     * Index of the last tapped row. It starts at 0 and changes only on a tap, and the old and new
     * index are each redrawn when it changes.
     */
    private int selectedPosition = 0;

    public HomeAdapter(Context context, ArrayList<MachineInfo> machineInfos) {

        this.mContext = context;
        this.machineInfos = machineInfos;
    }

    @NonNull
    @Override
    public HomeAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter, parent, false);
        return new HomeAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeAdapter.MyHolder holder,final int position) {

        MachineInfo machineInfo = machineInfos.get(position);
        holder.tvName.setText(machineInfo.getMachine_name());
        // The price gets a coins-per-play suffix.
        holder.tvCost.setText(machineInfo.getMachine_price()+"币/次");

        // These defaults stay for any status code other than 0, 1, 2 and 5: empty text, colour 0
        // (fully transparent) and no icon.
        Drawable drawable = null;
        String statue = "";
        int color = 0;

        // Status "1" means in play and shows red, "2" means idle and shows green, and "0" or "5"
        // means under repair and shows grey. The literal is on the left of each equals call, so a
        // null status falls through to the defaults without throwing.
        if ("1".equals(machineInfo.getZt())){
            statue = "热玩中";
            drawable = mContext.getResources().getDrawable(R.drawable.used);
            color = mContext.getResources().getColor(R.color.red_e9);
        }else if("2".equals(machineInfo.getZt())){
            statue = "空闲中";
            drawable = mContext.getResources().getDrawable(R.drawable.available);
            color = mContext.getResources().getColor(R.color.green_5c);
        }else if ("0".equals(machineInfo.getZt())||"5".equals(machineInfo.getZt())){
            statue = "维修中";
            drawable = mContext.getResources().getDrawable(R.drawable.unavailable);
            color = mContext.getResources().getColor(R.color.grey_c);
        }

        holder.tvStatus.setText(statue);
        holder.tvStatus.setTextColor(color);
        holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);

        // The picture is loaded only when the resolved path passes the check. Otherwise the image
        // view is cleared.
        String machinePic = ImageUtil.setTrueImg(mContext, machineInfo.getMachine_logo());
        if (StringUtils.checkStringIsLegal(machinePic)){
            Glide.with(mContext).load(machinePic).into(holder.ivPic);
        }else {
            Glide.with(mContext).clear(holder.ivPic);
        }

        // A positive VIP entry requirement loads the level image into the badge and shows it. Zero
        // or less hides the badge, which also clears a badge left on a reused holder.
        if (machineInfo.getMachine_entry_vip()>0){
            Glide.with(mContext).load(machineInfo.getLevel_img()).into(holder.ivVipLimit);
            holder.ivVipLimit.setVisibility(View.VISIBLE);
        }else {
            holder.ivVipLimit.setVisibility(View.GONE);
        }

        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The old index is notified before the reassignment and the new one after it,
                    // so both rows bind again. The listener then gets the holder's current layout
                    // position, not the position captured at bind time.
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
        return machineInfos.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivPic;
        private ImageView ivVipLimit;
        private TextView tvCost;
        private TextView tvStatus;

        public MyHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivVipLimit = (ImageView) itemView.findViewById(R.id.iv_vip_limit);
            tvCost = (TextView) itemView.findViewById(R.id.tv_cost);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Replaces the list and redraws all rows. selectedPosition is left unchanged.
     */
    public void update(ArrayList<MachineInfo> machineInfos){
        this.machineInfos = machineInfos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterItemClickListener listener) {

        this.mOnItemClickListener=listener;
    }
}
