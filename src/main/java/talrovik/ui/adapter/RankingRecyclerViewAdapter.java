/*
 * Renders a ranking list in which each row shows a rank starting at 1, the nickname, an avatar, a
 * level badge, and a score area that depends on the viewPagerItem given at construction. A value
 * of 0 shows the weight as a whole number with the rank_heroism_num label. Any other value hides
 * the weight and shows the rank_grade_prefix string followed by the level number. Glide loads
 * avatars with a circle crop, and Universal Image Loader loads level badges with the application's
 * display options. update swaps the list and redraws all rows.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import talrovik.Utilities.StringUtils;
import talrovik.bean.UserInfo;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.ImageUtil;

public class RankingRecyclerViewAdapter extends RecyclerView.Adapter<RankingRecyclerViewAdapter.MyHolder> {

    private ArrayList<UserInfo> rankUsers;
    private Context context;
    /**
     * Fixed at construction: 0 selects the weight layout, and any other value selects the level
     * layout.
     */
    private int viewPagerItem;

    public RankingRecyclerViewAdapter(Context context, ArrayList<UserInfo> rankUsers,int viewPagerItem) {

        this.rankUsers = rankUsers;
        this.context = context;
        this.viewPagerItem = viewPagerItem;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_user, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        UserInfo userInfo = rankUsers.get(position);

        // The rank is the position plus one, so the first row reads 1.
        holder.tvRankNum.setText((position+1)+"");
        holder.tvUsername.setText(userInfo.getNickName());
        if (viewPagerItem==0){
            // The weight is cast to int before it becomes text, so no decimal part is shown.
            holder.tvRankGrade.setText(((int)userInfo.getWeight())+"");
            holder.tvRankName.setText(context.getString(R.string.rank_heroism_num));
        }else {
            holder.tvRankGrade.setVisibility(View.GONE);
            holder.tvRankName.setText(context.getString(R.string.rank_grade_prefix)+userInfo.getLevelNum());
        }

        String userImage = ImageUtil.setTrueImg(context, userInfo.getUserImg());
        // The avatar is loaded only when the resolved path passes the check. Otherwise this bind
        // leaves the image view untouched.
        if (StringUtils.checkStringIsLegal(userImage)) {
            Glide.with(context).load(userImage).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivUserIcon);
        }

        String levelImg = ImageUtil.setTrueImg(context, userInfo.getLevelImg());
        // The badge loads only when the path passes the check and does not contain "upload". Any
        // other path clears the bitmap, so a reused row does not keep an earlier badge.
        if (StringUtils.checkStringIsLegal(levelImg)&&!levelImg.contains("upload")){
            ImageLoader.getInstance().displayImage(levelImg,holder.ivLevelImg, BocaiApplication.getInstance().getImg());
        }else {
            holder.ivLevelImg.setImageBitmap(null);
        }


    }

    @Override
    public int getItemCount() {
        return rankUsers.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvRankNum;
        private ImageView ivUserIcon;
        private ImageView ivLevelImg;
        private TextView tvUsername;
        private TextView tvRankGrade;
        private TextView tvRankName;

        public MyHolder(View itemView) {
            super(itemView);

            tvRankNum = (TextView) itemView.findViewById(R.id.tv_rank_num);
            ivUserIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            ivLevelImg = (ImageView) itemView.findViewById(R.id.iv_level_img);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            tvRankGrade = (TextView) itemView.findViewById(R.id.tv_rank_grade);
            tvRankName = (TextView) itemView.findViewById(R.id.tv_rank_name);
        }
    }

    public void update(ArrayList<UserInfo> rankUsers){
        this.rankUsers = rankUsers;
        notifyDataSetChanged();
    }
}
