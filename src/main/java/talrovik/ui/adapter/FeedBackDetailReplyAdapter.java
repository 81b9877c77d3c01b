/*
 * Shows the replies in a feedback thread: each row gets its text, its gxsj time, an avatar and a
 * 3-column picture grid. When getReceiver equals "admin" the avatar is the logged-in user's image
 * from Constant.LoginInfo; any other receiver gets the built-in customer_service_icon. Pictures
 * arrive as JSON in getLog_addr and are parsed on every bind into the holder's own
 * CommentPicAdapter; tapping one opens the photo viewer at that index.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.StringUtils;
import talrovik.base.Constant;
import talrovik.bean.CommentPic;
import talrovik.bean.FeedBackReply;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class FeedBackDetailReplyAdapter extends RecyclerView.Adapter<FeedBackDetailReplyAdapter.MyHolder> {
    private String TAG = "FeedBackDetailReplyAdapter";

    private Context mContext;

    private ArrayList<FeedBackReply> feedBackReplies = new ArrayList<>();

    public FeedBackDetailReplyAdapter(Context context, ArrayList<FeedBackReply> feedBackReplies) {
        this.mContext = context;
        // The list is stored as given and must be non-null, since getItemCount calls size on it.
        this.feedBackReplies = feedBackReplies;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_detail_reply, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        FeedBackReply feedBackReply = feedBackReplies.get(position);
        holder.tvReplyContent.setText(feedBackReply.getLog_content());
        holder.tvReplyTime.setText(feedBackReply.getGxsj());
        if (!TextUtils.isEmpty(feedBackReply.getReceiver()) && TextUtils.equals(feedBackReply.getReceiver(), "admin")) {
            // 来自用户
            String user_img = Constant.LoginInfo.userInfo.getUser_img();
            if (StringUtils.checkStringIsLegal(user_img)) {
                Glide.with(mContext).load(user_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivUser);
            } else {
                // A URL that fails the check leaves the avatar empty instead of the image from the
                // row this view last showed.
                holder.ivUser.setImageDrawable(null);
            }
        } else {
            // 来自客服
            holder.ivUser.setImageDrawable(mContext.getDrawable(R.drawable.customer_service_icon));
        }
        if (!TextUtils.isEmpty(feedBackReply.getLog_addr())) {
            // Null or empty JSON text passes null, which CommentPicAdapter counts as zero
            // pictures.
            holder.commentPicAdapter.update(new Gson().fromJson(feedBackReply.getLog_addr(), new TypeToken<List<CommentPic>>() {}.getType()));
        } else {
            holder.commentPicAdapter.update(null);
        }
    }

    @Override
    public int getItemCount() {
        return feedBackReplies.size();
    }

    public void update(ArrayList<FeedBackReply> feedBackReplies) {
        this.feedBackReplies = feedBackReplies;
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvReplyContent;
        private TextView tvReplyTime;
        private RecyclerView recycler;
        private ImageView ivUser;
        /**
         * Created per holder with no list; it shows nothing until onBindViewHolder passes a parsed
         * list.
         */
        CommentPicAdapter commentPicAdapter = new CommentPicAdapter(mContext, null);

        public MyHolder(View itemView) {
            super(itemView);
            tvReplyContent = itemView.findViewById(R.id.tv_reply_content);
            tvReplyTime = itemView.findViewById(R.id.tv_reply_time);
            ivUser = itemView.findViewById(R.id.iv_user);
            recycler = itemView.findViewById(R.id.recycler);
            recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            recycler.setAdapter(commentPicAdapter);
            commentPicAdapter.setOnItemClickListener(new AdapterItemClickListener() {
                @Override
                public void onItemClick(int pos, View v) {
                    // Rapid repeated taps are dropped.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // A tap can only come from a shown picture, and pictures show only when the
                    // adapter holds a non-null list, so getImages here is the list bound last.
                    if (!commentPicAdapter.getImages().isEmpty()) {
                        ArrayList<String> images = new ArrayList<>();
                        for (CommentPic commentPic : commentPicAdapter.getImages()) {
                            images.add(commentPic.getImg());
                        }
                        // URLs are copied in list order so pos, the tapped cell's position, points
                        // at the same picture in the viewer.
                        ActivityHelper.toPhotoViewActivity(mContext, images, pos);
                    }
                }
            });
        }
    }
}
