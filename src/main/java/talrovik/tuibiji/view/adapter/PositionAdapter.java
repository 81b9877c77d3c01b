/*
 * Fills a RecyclerView with the machines of a room's group. Each row shows the machine number and
 * the current player's avatar, cropped to a circle by Glide. A row click reports the machine
 * number, id and alias to the listener. setRoomUserList swaps in a new list and redraws every row.
 * Item ids come from the hash of machine_id.
 */
package talrovik.tuibiji.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import talrovik.game.bean.GameStartReturn;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * The machines of the room's group (positionData): machine name and the avatar of the player on
 * it. Item ids are taken from machine_id, so the adapter can use stable ids.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {
    private Context context;
    private List<GameStartReturn.PositionDataBean> list;
    private OnPositionClickListener onPositionClickListener;

    public PositionAdapter(Context context, List<GameStartReturn.PositionDataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新机位数据
     */
    public void setRoomUserList(List<GameStartReturn.PositionDataBean> list) {
        // Replaces the reference without copying it; notifyDataSetChanged rebinds every visible
        // row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnPostionClickListener(OnPositionClickListener onPositionClickListener) {
        this.onPositionClickListener = onPositionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_position_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameStartReturn.PositionDataBean bean = list.get(position);
        holder.tvNumber.setText(bean.getMachine_number());
        // Binding a reused holder starts a new Glide load into the same ImageView, and that load
        // replaces the one started for the row's earlier item.
        Glide.with(context).load(bean.getUser_img())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.ivUser);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. The captured bean makes the click report the item this holder was last bound to.
        holder.itemView.setOnClickListener(v -> {
            if (onPositionClickListener != null) {
                onPositionClickListener.click(bean.getMachine_number(), bean.getMachine_id(), bean.getMachine_alias());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // String.hashCode depends only on the text, so the same machine_id gives the same item id
        // after every setRoomUserList refresh.
        return list.get(position).getMachine_id().hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder and getItemId are never called while list
        // is null.
        return list == null ? 0 : list.size();
    }

    public interface OnPositionClickListener {
        void click(String machineNumber, String machineId, String machineAlias);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private TextView tvNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.item_position_user_iv);
            tvNumber = itemView.findViewById(R.id.item_position_number_tv);
        }
    }
}
