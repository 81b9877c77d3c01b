/*
 * Shows a grid of picked image URIs, capped at picMax, with one trailing empty slot for adding
 * more while the cap has not been reached. Each bind decodes its bitmap from the URI through
 * BitMapHelper. Tapping the empty slot calls the listener's add, and tapping a delete icon calls
 * delete with that position. The list changes only through setImageList, which redraws everything.
 * setListener has to be called before any tap.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import talrovik.Utilities.BitMapHelper;
import talrovik.tuibiji.daishugrabdoll.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private Context mContext;

    private CallbackListener listener;

    private int picMax;

    private List<Uri> mediaDtoList;

    public void setImageList(List<Uri> list){
        this.mediaDtoList = list;
        notifyDataSetChanged();
    }

    public ImageAdapter(Context context,int picMax){
        this.mContext = context;
        this.picMax = picMax;
    }


    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false);
        // 实例化viewholder
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {

        // A position past the end of the list but still under the cap is the add slot, so it gets
        // a blank image and a hidden delete icon. INVISIBLE keeps the icon's space in the layout.
        if ((mediaDtoList==null||position>=mediaDtoList.size())&&position<=picMax-1){

            holder.gallery.setImageBitmap(null);
            holder.delete.setVisibility(View.INVISIBLE);

        }else {
            holder.gallery.setImageBitmap(BitMapHelper.getBitmapFromUri(mContext, mediaDtoList.get(position)));
            holder.delete.setVisibility(View.VISIBLE);
        }

        //设置删除与添加按钮
        holder.delete.setOnClickListener(v -> listener.delete(position));
        holder.gallery.setOnClickListener(v -> {
            // Only the add slot responds to an image tap; tapping a filled image does nothing
            // here.
            if((mediaDtoList==null||position>=mediaDtoList.size())&&position<=picMax-1){
                listener.add();
            }
        });

    }

    @Override
    public int getItemCount() {
        // With n images and cap picMax, the count is n+1 while n < picMax, which leaves room for
        // the add slot, and picMax once the cap is reached. For a cap of 3: 0 images give 1, 2
        // images give 3 and 3 images give 3.
        if(mediaDtoList!=null&&mediaDtoList.size()!=0){
            return mediaDtoList.size()>=picMax?picMax:mediaDtoList.size()+1;
        }else{
            return 1;
        }
    }

    // 实例化viewholder
    public class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView gallery;
        private ImageView delete;

        public ImageHolder(View itemView) {
            super(itemView);

            gallery = (ImageView) itemView.findViewById(R.id.im_show_gallery);
            delete = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    public void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    public interface CallbackListener {

        void item(int position, List<String> list);

        void add();

        void delete(final int position);
    }

}
