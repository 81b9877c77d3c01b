/*
 * Shows CommentPic images in cells, loading each URL through Glide with a rounded-corner transform
 * at high priority, and reports taps with the holder's layout position to an
 * AdapterItemClickListener. The held list may be null, in which case it counts as empty. Other
 * adapters keep one instance per holder and call update with each new list, then read it back
 * through getImages when a picture is tapped.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import talrovik.Utilities.GlideRoundTransform;
import talrovik.Utilities.StringUtils;
import talrovik.bean.CommentPic;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class CommentPicAdapter extends RecyclerView.Adapter<CommentPicAdapter.MyHolder> {
    private String TAG = "CommentPicAdapter";

    private Context mContext;

    private AdapterItemClickListener mOnItemClickListener;

    private ArrayList<CommentPic> imgs = new ArrayList<>();
    /**
     * Built on the first valid image and then shared by every later load from this adapter.
     */
    private RequestOptions options;

    public CommentPicAdapter(Context context, ArrayList<CommentPic> imgs) {
        this.mContext = context;
        this.imgs = imgs;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_pic, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        String img = imgs.get(position).getImg();
        // A URL that fails the check clears the cell.
        if (StringUtils.checkStringIsLegal(img)) {
            if (options == null) {
                options = new RequestOptions().transform(new GlideRoundTransform(8)).priority(Priority.HIGH);
            }
            Glide.with(mContext).load(img).apply(options).into(holder.ivCommentPic);
        } else {
            // Clearing also cancels a load still pending for the row this view showed before, so a
            // late image cannot land in this cell.
            Glide.with(mContext).clear(holder.ivCommentPic);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // Attached only if a listener exists when the cell is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows the cell after earlier items shift.
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(), view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imgs == null ?0:imgs.size();
    }

    /**
     * The list is kept as given, not copied, so later changes the caller makes to it show up on
     * the next redraw.
     */
    public void update(ArrayList<CommentPic> imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, which may be null.
     */
    public ArrayList<CommentPic> getImages() {
        return imgs;
    }

    public void setOnItemClickListener(AdapterItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView ivCommentPic;

        public MyHolder(View itemView) {
            super(itemView);
            ivCommentPic = itemView.findViewById(R.id.iv_comment_pic);
        }
    }
}
