/*
 * Lists top-level comments and lets each row expand its nested replies, which are fetched over
 * HTTP and shown through a ReplyChildAdapter owned by that row's holder. comeType picks the
 * behaviour: with 1, taps on the comment text, the row, the expand hint or a child row open the
 * comment detail page for the item's community id; with 2, taps on the text or a child row go to
 * OnItemClickListener and the hint loads the child replies in place. Each holder gets the listener
 * when it is created, so setOnItemClickListener must run before the list first lays out.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.bean.GeneralBean;
import talrovik.bean.ReplyBean;
import talrovik.bean.ReplyChildBean;
import talrovik.listener.AdapterItemClickListener;
import talrovik.tuibiji.daishugrabdoll.R;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.MyHolder> {
    private String TAG = "ReplyAdapter";
    private Context context;
    private ArrayList<ReplyBean> replyBeans;
    /**
     * Only 1 and 2 are handled; with any other value every tap in a row does nothing.
     */
    private int comeType;


    public ReplyAdapter(Context context, ArrayList<ReplyBean> replyBeans, int comeType) {
        this.context = context;
        this.replyBeans = replyBeans;
        this.comeType = comeType;
    }

    /**
     * Holders created before this call keep the listener they were built with, which may be null.
     */
    public void setOnItemClickListener(ReplyAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ReplyBean replyBean = replyBeans.get(position);
        // Only the name sits inside the font tag, so Html.fromHtml colours just the name. Nickname
        // and content are escaped, so they show as typed.
        holder.tvReply.setText(Html.fromHtml("<font color=\"#333333\">" + TextUtils.htmlEncode(replyBean.getUser_nickname()) + "：" + "</font>" + TextUtils.htmlEncode(replyBean.getComment_content())));
        // A count of 0 hides the whole hint area; otherwise, say with 4, the hint reads "展开4条评论
        // ▼".
        if (replyBean.getReplyNum() == 0) {
            holder.rlHint.setVisibility(View.GONE);
            holder.tvReplyHint.setText("");
        } else {
            holder.rlHint.setVisibility(View.VISIBLE);
            // Shown again explicitly because a successful child load hides it, and a recycled
            // holder may have been the one that loaded.
            holder.tvReplyHint.setVisibility(View.VISIBLE);
            holder.tvReplyHint.setText("展开" + replyBean.getReplyNum() + "条评论 ▼");
        }
        // A recycled holder drops the child rows it loaded for another comment.
        holder.replyChildBeans = new ArrayList<>();
        holder.replyChildAdapter.update(holder.replyChildBeans);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_reply, parent, false);
        // Hands over the listener as it stands at this moment; see setOnItemClickListener.
        return new MyHolder(itemView, mOnItemClickListener);
    }


    @Override
    public int getItemCount() {

        return replyBeans.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Emptied on each bind and filled only when the hint is tapped while comeType is 2.
         */
        ArrayList<ReplyChildBean> replyChildBeans = new ArrayList<>();
        ReplyChildAdapter replyChildAdapter;
        OnItemClickListener monClickListener = null;
        private TextView tvReply;
        private TextView tvReplyHint;
        private RecyclerView recyclerChild;
        private RelativeLayout rlReply, rlHint;

        public MyHolder(View itemView, OnItemClickListener onclickListener) {
            super(itemView);
            monClickListener = onclickListener;
            tvReply = itemView.findViewById(R.id.tv_reply);
            tvReplyHint = itemView.findViewById(R.id.tv_reply_hint);
            recyclerChild = itemView.findViewById(R.id.recycler_child);
            rlReply = itemView.findViewById(R.id.rl_reply);
            rlHint = itemView.findViewById(R.id.rl_hint);
            // Built once per holder; each bind empties its list.
            replyChildAdapter = new ReplyChildAdapter(context, replyChildBeans);
            recyclerChild.setAdapter(replyChildAdapter);
            // Child replies stack vertically under the parent comment.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerChild.setLayoutManager(layoutManager);
            // comeType 1: open the comment detail page; 2: reply within the detail page
            replyChildAdapter.setOnItemClickListener(new AdapterItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {

                    switch (comeType) {
                        case 1:
                            ActivityHelper.toCommentDetailActivity(context, replyBeans.get(position).getCommunity_id());
                            break;
                        case 2:
                            // Here position is the child row index. NO_POSITION is checked before
                            // indexing replyChildBeans.
                            if (onclickListener != null && position != RecyclerView.NO_POSITION) {
                                onclickListener.addChildReply(position, replyChildBeans.get(position));

                            }
                            break;
                    }

                }
            });


            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // May be NO_POSITION while the adapter is changing; case 2 checks for it
                    // before indexing.
                    int position = getAdapterPosition();
                    switch (comeType) {
                        case 1:
                            ActivityHelper.toCommentDetailActivity(context, replyBeans.get(position).getCommunity_id());
                            break;
                        case 2:
                            if (onclickListener != null && position != RecyclerView.NO_POSITION) {
                                onclickListener.addReply(position, replyBeans.get(position));
                            }
                            break;
                    }
                }
            });
            rlReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // With comeType 2 the row container ignores taps and only the text itself
                    // reacts.
                    if (comeType == 1) {
                        ActivityHelper.toCommentDetailActivity(context, replyBeans.get(position).getCommunity_id());
                    }
                }
            });
            tvReplyHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Stops here when the holder is no longer tied to an adapter row, so neither
                    // branch indexes replyBeans with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    switch (comeType) {
                        case 1:
                            ActivityHelper.toCommentDetailActivity(context, replyBeans.get(position).getCommunity_id());
                            break;
                        case 2:
                            click(v, position);
                            break;
                    }
                }

            });
        }


        /**
         * Acts only when the tapped view is the expand hint, then fetches the children for that
         * parent comment's ids.
         */
        private void click(View view, int position) {
            if (view.getId() == R.id.tv_reply_hint) {
                getReplyChildData(replyBeans.get(position).getComment_id(), replyBeans.get(position).getCommunity_id());
            }

        }


        /**
         * Posts the stored user id with the comment and community ids to the reply-list endpoint.
         * On a non-null result whose code is "success" the hint is hidden and the child list
         * replaced; a null result, another code or a failure changes nothing, so the hint stays
         * and can be tapped again.
         */
        private void getReplyChildData(String comment_id, String community_id) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", SPUtil.getUserId(context));
            map.put("comment_id", comment_id);
            map.put("community_id", community_id);
            HttpHelper.requestData("https://app.api.example/App_Web/community_getCommentsReplyList.do", map, GeneralBean.class, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    GeneralBean generalBean = (GeneralBean) object;
                    if (generalBean == null) {
                        return;
                    }
                    if ("success".equals(generalBean.getCode())) {
                        tvReplyHint.setVisibility(View.GONE);
                        // getList is parsed as a JSON array of ReplyChildBean. The field is
                        // reassigned rather than filled, so the new list reaches the child adapter
                        // through update and reaches the child click handler through the field it
                        // reads at tap time.
                        replyChildBeans = new Gson().fromJson(generalBean.getList(), new TypeToken<List<ReplyChildBean>>() {
                        }.getType());
                        replyChildAdapter.update(replyChildBeans);
                    }

                }

                @Override
                public void onFailure() {

                }
            });

        }
    }

    /**
     * Replaces the parent list and rebinds all rows, which empties the child lists they loaded.
     */
    public void update(ArrayList<ReplyBean> replyBeans) {
        this.replyBeans = replyBeans;
        notifyDataSetChanged();
    }


    /**
     * Set by setOnItemClickListener and read only in onCreateViewHolder.
     */
    private ReplyAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Called only when comeType is 2: addReply gets the parent row's position and comment,
     * addChildReply gets the child row's position and its ReplyChildBean.
     */
    public interface OnItemClickListener {
        void addChildReply(int position, ReplyChildBean replyChildBean);

        void addReply(int position, ReplyBean replyBean);
    }


}
