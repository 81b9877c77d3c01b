/*
 * Dialog fragment that fetches the user's charter cards for a machine type and lets the user
 * confirm one. onCreateView builds the list and calls requestData at once. Its callback stores the
 * reply in cardBean, switches between the empty text and the list, and feeds the adapter. Taps on
 * the list only record mSelectedPosition; the OK button checks cardBean and that position, then
 * passes the chosen card to CharterCardSelectListener. Call setMachineType and
 * setViewClickListener before showing, because the request reads machineType when the view is
 * created and the OK path calls the listener without a null check.
 */
package talrovik.tuibiji.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.CharterCard;
import talrovik.bean.CharterCardBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.util.Constans;
import talrovik.ui.adapter.CharterCardDialogAdapter;

public class CharterCardDialog extends DialogFragment implements View.OnClickListener {
    private String TAG = "CharterCardDialog";

    /**
     * Initial empty list handed to the adapter; fetched cards are passed later through update.
     */
    private ArrayList<CharterCard> charterCards = new ArrayList<>();

    private RecyclerView recyclerView;
    private CharterCardDialogAdapter charterCardDialogAdapter;
    /**
     * -1 means nothing is picked; it is reset after each confirmation and in dismiss, so the next
     * confirm needs a new tap.
     */
    private int mSelectedPosition = -1;
    private Context mContext;
    private TextView tvTime;
    private TextView tvCharterCardHint;
    /**
     * Last server reply, null until requestData succeeds; OK looks up mSelectedPosition in its
     * data list, the same list passed to the adapter's update.
     */
    CharterCardBean cardBean;
    /**
     * Sent as machine_type by requestData; it stays 0 unless setMachineType ran before the view
     * was created.
     */
    private int machineType;//  机器类型

    public interface CharterCardSelectListener {
        void onConfirmClick(View view, CharterCard charterCard);
    }
    private CharterCardSelectListener mCharterCardSelectListener;
    public void setViewClickListener(CharterCardSelectListener viewClickListener) {
        this.mCharterCardSelectListener = viewClickListener;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Same guard as in the other dialogs: removal is queued before show, and an exception
            // is only printed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.dialog_charter_card, container, false);
        initView(view);
        // The request starts as soon as the views exist, so its callback can change tvTime, the
        // hint and the list.
        requestData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(CharterCardDialog.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    private void initView(View view) {
        view.findViewById(R.id.dialog_add_money_back).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvCharterCardHint = (TextView) view.findViewById(R.id.tv_charter_card_hint);

        charterCardDialogAdapter = new CharterCardDialogAdapter(mContext, charterCards);
        recyclerView.setAdapter(charterCardDialogAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Only the position is kept; the card itself is looked up in cardBean when OK is tapped.
        charterCardDialogAdapter.setOnItemClickListener((position, itemView) -> {
            mSelectedPosition = position;
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_add_money_back:
            case R.id.dialog_normal_close:
                dismiss();
                break;
            case R.id.dialog_normal_ok:
                // A tap is ignored when ClickUtil.isFastClick returns true.
                if (!ClickUtil.isFastClick()) {
                    // Example: after a reply with two cards, tapping the second sets
                    // mSelectedPosition to 1 and OK passes getData().get(1); with no reply yet or
                    // zero cards the user sees a toast instead.
                    if (cardBean == null || cardBean.getData() == null || cardBean.getData().size() == 0) {
                        ToastUtil.showMessage(mContext, "无可用包机卡");
                    } else {
                        if (mSelectedPosition < 0) {
                            ToastUtil.showMessage(mContext, "请先选择包机卡");
                        } else {
                            Log.e(TAG, "点击第" + mSelectedPosition + "个, 包机卡个数 ：" + (cardBean == null ? "-1" : cardBean.getData().size()));
                            if (cardBean.getData().get(mSelectedPosition) == null) {
                                Log.e(TAG, "取包机卡，第" + mSelectedPosition + "个为null");
                            } else {
                                mCharterCardSelectListener.onConfirmClick(v, cardBean.getData().get(mSelectedPosition));
                                // Clearing the position means a second OK tap shows the
                                // choose-first toast.
                                mSelectedPosition = -1;
                            }
                        }
                    }
                }
                break;
        }
    }

    private void requestData() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("user_id", SPUtil.getUserId(mContext));
        stringObjectHashMap.put("machine_type", machineType);
        // The callback is not run when the request fails, so the dialog keeps its layout state and
        // cardBean stays null.
        HttpHelper.requestData("https://app.backend.example/DaiShu_Web/getUserRechargeActivityList.do",
                stringObjectHashMap,
                CharterCardBean.class,
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        cardBean = (CharterCardBean) result;
                        // A null result leaves cardBean null, so OK keeps showing the no-card
                        // toast.
                        if (cardBean == null) {
                            return;
                        }
                        // Only a code equal to Constans.SUCCESS with at least one card shows the
                        // list and the hint; an empty list or any other code shows tvTime as the
                        // empty-state text.
                        if (Constans.SUCCESS.equals(cardBean.getCode())) {
                            if (cardBean.getData().size() == 0) {
                                tvTime.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                tvCharterCardHint.setVisibility(View.GONE);
                            } else {
                                tvTime.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                tvCharterCardHint.setVisibility(View.VISIBLE);
                                charterCardDialogAdapter.update(cardBean.getData());
                            }
                        } else {
                            tvTime.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The selection is cleared whenever this method closes the dialog.
        mSelectedPosition = -1;
    }
}
