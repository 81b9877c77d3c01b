/*
 * Shows one row per check-in reward day, labelled by its 1-based position and the reward from
 * getReward_num, and highlights the days already reached. attendDay, the count of days checked in,
 * decides which rows are highlighted; update replaces the list and that count together and
 * redraws.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.AttendListData;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 签到adapter
 */

public class AttendAdapter extends RecyclerView.Adapter<AttendAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<AttendListData> attendListData = new ArrayList<AttendListData>();
    /**
     * Rows whose index is below this value are drawn as done.
     */
    private int attendDay;  //签到多少天


    public AttendAdapter(Context mContext, ArrayList<AttendListData> attendListData, int attendDay) {
        this.mContext = mContext;
        this.attendListData = attendListData;
        this.attendDay = attendDay;
    }

    @NonNull
    @Override
    public AttendAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attend, parent, false);
        return new AttendAdapter.MyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AttendAdapter.MyHolder holder, int position) {
        AttendListData data = attendListData.get(position);

        // The label is position plus one, so position 0 shows "第 1 天".
        holder.tvDays.setText("第 " + (position + 1) + " 天");
        holder.tvAddCoin.setText("+" + data.getReward_num() + "金币");

        int daysColor;
        int coinColor;
        Drawable background;
        // With attendDay 3, positions 0, 1 and 2 (days 1 to 3) get white text on green and
        // position 3 onward is grey; attendDay 0 leaves every row grey.
        if (attendDay > position) {  //此为时签到天数的比较
            daysColor=mContext.getResources().getColor(R.color.white);
            coinColor=mContext.getResources().getColor(R.color.white);
            background=mContext.getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green);
        } else {
            daysColor=mContext.getResources().getColor(R.color.text_color3);
            coinColor=mContext.getResources().getColor(R.color.text_color6);
            background=mContext.getResources().getDrawable(R.drawable.arc_rectangle_bg_grey_f9);
        }
        // Colours and background are set in both cases so a recycled row never keeps the look of
        // its earlier day.
        holder.tvDays.setTextColor(daysColor);
        holder.tvAddCoin.setTextColor(coinColor);

        holder.ll.setBackground(background);

    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return attendListData == null ? 0 : attendListData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvStatus;
        private TextView tvAddCoin;
        private TextView tvDays;
        private LinearLayout ll;

        public MyHolder(View v) {
            super(v);
            tvAddCoin = v.findViewById(R.id.tv_add_coin);
            tvDays = v.findViewById(R.id.tv_days);
            ll = v.findViewById(R.id.ll);
        }
    }


    /**
     * List and count are replaced together so highlighting always matches the new data.
     */
    public void update(ArrayList<AttendListData> attendListData, int attendDay) {
        this.attendListData = attendListData;
        this.attendDay = attendDay;
        notifyDataSetChanged();
    }
}
