/*
 * Lists official events as rows showing the title and creation time, and hands a tapped row's
 * position and event object to a listener. Rows get a tap handler only if a listener is already
 * set when they bind, so setOnItemClickListener has to come before binding or be followed by a
 * redraw such as update. update replaces the list reference and redraws all rows.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.OfficialEvent;
import talrovik.tuibiji.daishugrabdoll.R;

public class OfficialEventAdapter extends RecyclerView.Adapter<OfficialEventAdapter.MyHolder>{
    private String TAG="OfficialEventAdapter";

    private Context context;
    private ArrayList<OfficialEvent> officialEvents;
    private OnRecyItemClickListener mOnItemClickListener;

    public  OfficialEventAdapter(Context context,ArrayList<OfficialEvent> officialEvents){

        this.context = context;
        this.officialEvents = officialEvents;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.officail_event_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {

        final OfficialEvent officialEvent = officialEvents.get(position);

        holder.tvEventTitle.setText(officialEvent.getActivityTitle());

        holder.tvTime.setText(" "+officialEvent.getCreateTime());

        if (mOnItemClickListener!=null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read from the holder at tap time. The event object is the
                    // one captured when this row was last bound.
                    int pos = holder.getLayoutPosition();

                    mOnItemClickListener.onItemClick(pos,officialEvent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return officialEvents.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvEventTitle;
        private TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);

            tvEventTitle = (TextView) itemView.findViewById(R.id.tv_event_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public void update(ArrayList<OfficialEvent> officialEvents){
        this.officialEvents = officialEvents;
        notifyDataSetChanged();
    }

    /**
     * Callback for row taps. It receives the layout position and the event bound to that row.
     */
    public interface OnRecyItemClickListener {

        void onItemClick(int position, OfficialEvent officialEvent);
    }

    public void setOnItemClickListener(OnRecyItemClickListener listener) {

        this.mOnItemClickListener=listener;
    }
}
