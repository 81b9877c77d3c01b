/*
 * Shows room users as a row of avatars, each loaded by Glide and cropped to a circle, with at most
 * three entries. setRoomUserList swaps the list and redraws the rows.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import talrovik.game.bean.GameStartReturn;
import talrovik.tuibiji.daishugrabdoll.R;

public class RoomPeopleAdapter extends RecyclerView.Adapter<RoomPeopleAdapter.ViewHolder> {

    private static final String TAG = "RoomPeopleAdapter";
    private Context context;
    /**
     * Replaced wholesale by setRoomUserList, and may be null.
     */
    private List<GameStartReturn.RoomDataBean> list;


    public RoomPeopleAdapter(Context context, List<GameStartReturn.RoomDataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 刷新头像数据
     */
    public void setRoomUserList(List<GameStartReturn.RoomDataBean> list) {
        // A null list is accepted; getItemCount then reports no rows.
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public RoomPeopleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_title_adapter, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomPeopleAdapter.ViewHolder holder, int position) {
        GameStartReturn.RoomDataBean bean = list.get(position);

        // The bound entry's user image is loaded straight into the holder's ImageView with a
        // CircleCrop transform.
        Glide.with(context).load(bean.getUser_img())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Reports at most three rows: a list of 5 users gives 3, so only the first three are ever
        // bound; a list of 2 gives 2; null gives 0.
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            if (list.size() <= 3) {
                count = list.size();
            } else {
                count = 3;
            }
        }

        return count;
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_live_title_img);
        }


    }


}
