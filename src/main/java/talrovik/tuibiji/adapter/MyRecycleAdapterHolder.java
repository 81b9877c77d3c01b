/*
 * Looks up the views of one additem row once, when the holder is created. MyRecycleAdapter can
 * then set the coin icon and bonus text, the price, the rl_item background, the optional extra
 * text and the click target without repeated findViewById calls.
 */
package talrovik.tuibiji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talrovik.tuibiji.daishugrabdoll.R;

public class MyRecycleAdapterHolder extends RecyclerView.ViewHolder {

    public TextView gameMoney;
    public TextView money;
    public RelativeLayout rlItem;
    public TextView tvExt;
    public View item;

    public MyRecycleAdapterHolder(View itemView, int viewType) {
        super(itemView);
        initView(itemView, viewType);
    }

    private void initView(View itemView, int viewType) {
        gameMoney = (TextView) itemView.findViewById(R.id.game_money);
        money = (TextView) itemView.findViewById(R.id.money);
        item = itemView.findViewById(R.id.add_money_item);
        rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        tvExt = (TextView) itemView.findViewById(R.id.tv_ext);
    }
}
