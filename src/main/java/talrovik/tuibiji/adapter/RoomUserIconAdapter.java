/*
 * Displays avatars from a list of RoomUser.AboutListBean entries in item_live_title_adapter rows.
 * Each bind passes the bean's user_img through ImageUtil.setTrueImg with the context. The result
 * goes to the shared ImageLoader with the getYuanTu options from BocaiApplication. setRoomUserList
 * swaps the list and redraws.
 */
package talrovik.tuibiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import talrovik.bean.RoomUser;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;

public class RoomUserIconAdapter extends RecyclerView.Adapter<RoomUserIconAdapter.MyHolder> {

    private Context context;
    private List<RoomUser.AboutListBean> list;

    public RoomUserIconAdapter(Context context, List<RoomUser.AboutListBean> list){
        this.context = context;
        this.list = list;
    }

    public void setRoomUserList(List<RoomUser.AboutListBean> aboutListBeanList){
        this.list = aboutListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so no parent provides layout params for the
        // inflated root view.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_live_title_adapter,null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RoomUser.AboutListBean aboutListBean = list.get(position);
        String userImg = ImageUtil.setTrueImg(context, aboutListBean.getUser_img());
        ImageLoader.getInstance().displayImage(userImg, holder.img, BocaiApplication.getInstance().getYuanTu());
    }

    // Shows at most three user icons
    @Override
    public int getItemCount() {
        int count = 0;
        if(list == null){
            count = 0;
        }else{
          // With five users the count is 3 and positions 0 to 2 are bound; with two users it is 2.
          // A null list gives 0, so onBindViewHolder never runs against a null list.
          count = list.size()<=3?list.size():3;
        }
        return count;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView img;

        public MyHolder(View itemView) {
            super(itemView);
            img = (ImageView)itemView.findViewById(R.id.item_live_title_img);
        }
    }
}
