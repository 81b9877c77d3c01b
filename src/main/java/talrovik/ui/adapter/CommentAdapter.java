/*
 * Binds CommentInfo entries to comment cells: avatar and level badge, time, name, text, like and
 * reply counts, a joined list of liker nicknames, a 3-column picture grid and a nested reply list.
 * Several CommentInfo fields hold JSON text that onBindViewHolder parses with Gson on every bind
 * into LikeUserInfo, CommentPic and ReplyBean lists, then pushes into each holder's own
 * CommentPicAdapter and ReplyAdapter. Taps on the like count, comment count, text or the
 * whole-cell layout go to OnItemClickListener with the adapter position; picture taps open the
 * photo viewer directly. updateThumbsItem toggles the logged-in user's like on one entry by
 * rewriting its fields and redrawing that row.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import talrovik.bean.CommentInfo;
import talrovik.bean.CommentPic;
import talrovik.bean.LikeUserInfo;
import talrovik.bean.ReplyBean;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyHolder> {
    private String TAG = "CommentAdapter";

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The initial empty list is replaced by the constructor argument; updateMore appends into
     * whatever list is held, which is the object the caller passed in.
     */
    private ArrayList<CommentInfo> commentInfos = new ArrayList<>();

    public CommentAdapter(Context context, ArrayList<CommentInfo> commentInfos) {
        this.mContext = context;
        this.commentInfos = commentInfos;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment, parent, false);
        // The listener is read once here and kept by the holder, so holders created before
        // setOnItemClickListener never see it.
        return new MyHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CommentInfo commentInfo = commentInfos.get(position);
        String user_img = commentInfo.getUser_img();
        // No load is started when the avatar URL fails checkStringIsLegal.
        if (StringUtils.checkStringIsLegal(user_img)) {
            Glide.with(mContext).load(user_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivUser);
        }
        if (!TextUtils.isEmpty(commentInfo.getLevel_img())) {
            Glide.with(mContext).load(commentInfo.getLevel_img()).into(holder.ivUserLevel);
            holder.ivUserLevel.setVisibility(View.VISIBLE);
        } else {
            holder.ivUserLevel.setVisibility(View.GONE);
        }
        holder.tvCommentNum.setText(""+commentInfo.getComment_num());
        holder.tvTime.setText(commentInfo.getLrsj());
        // Nickname and text go through Html.fromHtml, so markup in them is rendered rather than
        // shown as raw tags.
        holder.tvUserName.setText(Html.fromHtml(commentInfo.getUser_nickname()));
        if (StringUtils.checkStringIsLegal(commentInfo.getCommunity_description())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(Html.fromHtml(commentInfo.getCommunity_description()));
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }
        // Only the exact string "1" selects the comment_like_bg_used drawable; any other value,
        // null included, selects comment_like_bg.
        if ("1".equals(commentInfo.getIsFollow())) {
           holder.tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.comment_like_bg_used), null, null, null);
        } else {
            holder.tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.comment_like_bg), null, null, null);
        }
        holder.tvLikeNum.setText(""+commentInfo.getThumbs_num());
        ArrayList<LikeUserInfo> likeUserInfos = new Gson().fromJson(commentInfo.getLikesUserNames(), new TypeToken<List<LikeUserInfo>>() {}.getType());
        StringBuilder likeListSb = new StringBuilder();
        // Each nickname is followed by a separator and the final character is cut off. Example:
        // names A and B build "A、B、", shown as "A、B".
        if (likeUserInfos.size() > 0) {
            for (LikeUserInfo likeUserInfo : likeUserInfos) {
                likeListSb.append(likeUserInfo.getUser_nickname() + "、");
            }
            holder.tvLikeList.setText(likeListSb.toString().substring(0, likeListSb.toString().length() - 1));
            holder.llLikeList.setVisibility(View.VISIBLE);
        } else {
            holder.llLikeList.setVisibility(View.GONE);
        }
        // Any value other than the literal "xxxxx" is parsed as a JSON list of pictures. "xxxxx"
        // means no pictures.
        if (!commentInfo.getCommunity_addr().equals("xxxxx")) {
            holder.imgs = new Gson().fromJson(commentInfo.getCommunity_addr(), new TypeToken<List<CommentPic>>() {}.getType());
        } else {
            holder.imgs = new ArrayList<>();
        }
        // The holder's picture and reply adapters are built once per holder, so each bind hands
        // them the freshly parsed lists instead of creating new adapters.
        holder.updatePicView();
        holder.replyBeans = new Gson().fromJson(commentInfo.getCommentList(), new TypeToken<List<ReplyBean>>() {}.getType());
        // The reply area hides only when there are neither replies nor likers; the liker row
        // inside it already had its own visibility set above.
        if (holder.replyBeans.size() == 0 && likeUserInfos.size() == 0) {
            holder.llReply.setVisibility(View.GONE);
        } else {
            holder.llReply.setVisibility(View.VISIBLE);
        }
        holder.updateReplyView();
    }


    /**
     * Receives the tapped view and the adapter position; the caller tells the four tappable areas
     * apart by the view.
     */
    public interface OnItemClickListener{
        void onButtonClicked(View view, int position);
    }

    @Override
    public int getItemCount() {
        return commentInfos.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private ImageView ivUserLevel;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvContent;
        private RecyclerView recycler;
        private TextView tvLikeNum;
        private TextView tvCommentNum;
        private TextView tvLikeList;
        private LinearLayout llLikeList;
        private LinearLayout llAll;
        private LinearLayout llReply;
        /**
         * Reassigned on every bind; the picture click handler reads this field at tap time, so it
         * sees the pictures of the row bound last.
         */
        private ArrayList<CommentPic> imgs = new ArrayList<>();
        private RecyclerView recyclerReply;
        ArrayList<ReplyBean> replyBeans = new ArrayList<>();
        ReplyAdapter replyAdapter;
        OnItemClickListener monClickListener = null;
        CommentPicAdapter commentPicAdapter;


        public MyHolder(View itemView, OnItemClickListener onClickListener) {
            super(itemView);
            monClickListener = onClickListener;
            tvLikeNum = itemView.findViewById(R.id.tv_like_num);
            tvCommentNum = itemView.findViewById(R.id.tv_comment_num);
            tvLikeList = itemView.findViewById(R.id.tv_like_list);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivUser = itemView.findViewById(R.id.iv_user);
            llLikeList = itemView.findViewById(R.id.ll_like_list);
            llAll = itemView.findViewById(R.id.ll_all);
            llReply = itemView.findViewById(R.id.ll_reply);
            recycler = itemView.findViewById(R.id.recycler);
            recyclerReply = itemView.findViewById(R.id.recycler_reply);
            ivUserLevel = itemView.findViewById(R.id.iv_user_level);
            //创建适配器
            commentPicAdapter = new CommentPicAdapter(mContext, imgs);
            recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            recycler.setAdapter(commentPicAdapter);
            replyAdapter = new ReplyAdapter(mContext, replyBeans, 1);
            recyclerReply.setAdapter(replyAdapter);
            recyclerReply.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
            commentPicAdapter.setOnItemClickListener(new AdapterItemClickListener() {
                @Override
                public void onItemClick(int pos, View v) {
                    // Rapid repeated taps are dropped before anything else happens.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The viewer opens only when an OnItemClickListener was given, though that
                    // listener is not called; URLs are copied in list order so pos points at the
                    // same picture.
                    if (onClickListener != null) {
                        ArrayList<String> images = new ArrayList<>();
                        for (CommentPic commentPic : imgs) {
                            images.add(commentPic.getImg());
                        }
                        ActivityHelper.toPhotoViewActivity(mContext, images, pos);
                    }
                }
            });

            tvLikeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding; NO_POSITION, returned while the row has no valid position,
                        // drops the tap.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(view, position);
                        }
                    }
                }
            });

            tvCommentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(view, position);
                        }
                    }
                }
            });
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(view, position);
                        }
                    }
                }
            });
            // Taps on the whole-cell layout report llAll as the view, letting the caller tell them
            // apart from the three text views.
            llAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(view, position);
                        }
                    }
                }
            });
        }

        private void updatePicView() {
            commentPicAdapter.update(imgs);
        }

        private void updateReplyView() {
            replyAdapter.update(replyBeans);
        }
    }

    /**
     * Replaces the held list with the caller's object; later updateMore calls append into that
     * same object.
     */
    public void update(ArrayList<CommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of entries to the held list and redraws every row.
     */
    public void updateMore(ArrayList<CommentInfo> commentInfos) {
        this.commentInfos.addAll(commentInfos);
        notifyDataSetChanged();
    }

    /**
     * Toggles the like: a getIsFollow of "0" becomes "1" and adds the user, any other value
     * becomes "0" and removes them. Example: state "0" with count 4 becomes "1" with count 5 and
     * the user prepended to the liker JSON; only that row redraws.
     */
    public void updateThumbsItem(int pos) {
        // Adding or removing a liker needs the logged-in user's code and nickname, so without a
        // user the entry stays unchanged.
        if (Constant.LoginInfo.userInfo == null) {
            Log.e(TAG, "Constant.LoginInfo.userInfo == null");
            return;
        }
        String thumbStatus = commentInfos.get(pos).getIsFollow();
        int thumbCount = commentInfos.get(pos).getThumbs_num();
        ArrayList<LikeUserInfo> likeUserInfos = new Gson().fromJson(commentInfos.get(pos).getLikesUserNames(), new TypeToken<List<LikeUserInfo>>() {}.getType());
        // Gson returns null for null JSON text; the entry is then left unchanged.
        if (likeUserInfos == null) {
            Log.e(TAG, "likeUserInfos == null");
            return;
        }
        String likesUserNames = "";
        String thumbOperate = thumbStatus.equals("0")?"1":"0";
        if ("0".equals(thumbOperate)) {
            // Unliking lowers the count by one, and removeLike removes the user from the list.
            thumbCount--;
            likesUserNames = removeLike(likeUserInfos);
        } else {
            // Liking raises the count, and addLike puts the user first so their name leads the
            // like list.
            thumbCount++;
            likesUserNames = addLike(likeUserInfos);
        }
        // All three fields are written back before notifyItemChanged, so the rebind parses the new
        // liker JSON and shows the new count and icon.
        commentInfos.get(pos).setIsFollow(thumbOperate);
        commentInfos.get(pos).setThumbs_num(thumbCount);
        commentInfos.get(pos).setLikesUserNames(likesUserNames);
        notifyItemChanged(pos);
    }

    /**
     * Removes only the first entry whose user_code matches the logged-in user, then serializes the
     * list; with no match the list is serialized unchanged.
     */
    private String removeLike(ArrayList<LikeUserInfo> likeUserInfos) {
        String user_code = Constant.LoginInfo.userInfo.getUser_code();
        for (int i = 0; i < likeUserInfos.size(); i++) {
            if (user_code.equals(likeUserInfos.get(i).getUser_code())) {
                likeUserInfos.remove(i);
                break;
            }
        }
        return new Gson().toJson(likeUserInfos);
    }

    /**
     * Builds an entry from the logged-in user's nickname and code; it does not check whether that
     * user is already in the list.
     */
    private String addLike(ArrayList<LikeUserInfo> likeUserInfos) {
        LikeUserInfo likeUserInfo = new LikeUserInfo();
        likeUserInfo.setUser_nickname(Constant.LoginInfo.userInfo.getUser_nickname());
        likeUserInfo.setUser_code(Constant.LoginInfo.userInfo.getUser_code());
        likeUserInfos.add(0, likeUserInfo);
        return new Gson().toJson(likeUserInfos);
    }
}
