/*
 * Lists membership grade levels as rows showing the condition text and the level name, with
 * alternating background colours. The adapter keeps a reference to the list passed to the
 * constructor. update replaces that reference and redraws every row, and the row count always
 * follows whichever list is current.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.MemberShipGradeInfo;
import talrovik.tuibiji.daishugrabdoll.R;

public class MemberGradeLevelAdapter extends RecyclerView.Adapter<MemberGradeLevelAdapter.MyHolder>{

    private String TAG="MemberGradeLevelAdapter";
    private Context context;
    private ArrayList<MemberShipGradeInfo> gradeInfos;

    public MemberGradeLevelAdapter(Context context, ArrayList<MemberShipGradeInfo> gradeInfos) {
        this.context = context;
        this.gradeInfos = gradeInfos;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_grade_level_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberGradeLevelAdapter.MyHolder holder, int position) {

        MemberShipGradeInfo gradeInfo = gradeInfos.get(position);

        // Even positions get green_shallow and odd ones green_deep, so the stripes start with the
        // shallow colour at position 0. The colour is set on every bind because holders are reused
        // across rows and would otherwise keep another row's colour.
        holder.ll.setBackgroundColor((position%2==0)?context.getResources().getColor(R.color.green_shallow):context.getResources().getColor(R.color.green_deep));

        holder.tvLevelCondition.setText(gradeInfo.getLevelCondition());
        holder.tvLevelName.setText(gradeInfo.getLevelName());
    }

    @Override
    public int getItemCount() {
        return gradeInfos.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvLevelCondition;
        private TextView tvLevelName;
        private LinearLayout ll;

        public MyHolder(View itemView) {
            super(itemView);

            tvLevelCondition = itemView.findViewById(R.id.tv_level_condition);
            tvLevelName = itemView.findViewById(R.id.tv_level_name);
            // The stripe colour is applied to this inner layout, not to the item view itself.
            ll = itemView.findViewById(R.id.ll_protocol);
        }
    }

    public void update(ArrayList<MemberShipGradeInfo> gradeInfos){
        this.gradeInfos = gradeInfos;
        notifyDataSetChanged();
    }
}
