/*
 * Base class for the game's fragments. onCreateView stores the host activity and inflates the
 * subclass layout, then calls initView, setView and initData in that order. The fragment registers
 * with NotificationCenter in onStart and unregisters in onDestroy. Visibility changes reach
 * onFragmentEnter and onFragmentExit only while the fragment is resumed. The dialog helpers show
 * dialogs on the child fragment manager and route their clicks to overridable no-op hooks; closing
 * the result dialog clears isForceSettlement.
 */
package talrovik.game.base.frt;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import talrovik.Utilities.Logger;
import talrovik.game.base.act.BaseGameActivity;
import talrovik.notificationframe.notificationframe.NotificationCenter;
import talrovik.tuibiji.OutMoneyResultDialog;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.view.BackTuibiFragmentDialog;
import talrovik.tuibiji.view.OutMoneyConfirmFragmentDialog;
import talrovik.tuibiji.view.OutMoneyFailFragmentDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; null until then.
     */
    protected View view;
    /**
     * Set by casting getActivity(), so every host activity must be a BaseGameActivity or
     * onCreateView throws ClassCastException.
     */
    protected BaseGameActivity gameActivity;
    // 当前出账是否为强制出账
    protected boolean isForceSettlement = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before the layout is inflated so initView, setView and initData can already use
        // gameActivity.
        gameActivity = (BaseGameActivity) getActivity();
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(getMyLayout(), container, false);
        // Views must be bound here before setView wires events to them; initData runs last, on a
        // fully prepared view.
        initView(view);//初始化控件
        setView();//给控件设置事件
        initData();//初始化数据
        return view;
    }

    protected abstract int getMyLayout();//设置view

    protected abstract void initView(View v);//绑定view


    protected abstract void setView();//给控件设置数据及事件

    protected void initData() {
    }//初始化数据


    /**
     * No-op hook for subclasses; nothing in this class calls it.
     */
    protected void onIsOutMoneyClickListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart until onDestroy, so the fragment keeps receiving
        // notifications while stopped.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /**
     * fragment显示和隐藏监听
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isResumed checks skip the enter/exit hooks when the hint changes before the fragment
        // is resumed, so a fragment made visible that early gets no onFragmentEnter from this
        // method.
        if (isVisibleToUser) {
            /*
            * 显示
            * */
            if (isResumed()) {
                onFragmentEnter();
            }
        } else {
            /*
            * 隐藏
            * */
            if (isResumed()) {
                onFragmentExit();
            }
        }
    }

    /**
     * fragment显示监听
     */
    public void onFragmentEnter() {

    }

    /**
     * fragment隐藏监听
     */
    public void onFragmentExit() {

    }

    /**
     * 获取高度
     */
    public int getMeasureHeight(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view reports the height its content
        // wants, ignoring any parent limit; this also runs a measure pass on the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Uses the child fragment manager, so layoutId must name a container inside this fragment's
     * view. The first call adds the fragment; later calls only show it again.
     */
    public void addFragment(Fragment fragment, int layoutId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction
                    .add(layoutId, fragment)
                    .commit();
        } else {
            fragmentTransaction
                    .show(fragment)
                    .commit();
        }
    }

    public void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Nothing is committed when the fragment is null or already hidden.
        if (fragment != null && fragment.isVisible()) {
            fragmentTransaction
                    .hide(fragment)
                    .commit();
        }
    }

    /**
     * Fills the string resource's placeholder with text; for example, a template "Room %s" with
     * text "12" gives "Room 12".
     */
    public String fromString(int id, String text) {
        String strTemplate = getString(id);
        return String.format(strTemplate, text);
    }

    /**
     * 黑色纯文本消息提示
     */
    public void Toast(String strToast) {
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(strToast)) {
            return;
        }
        // Builds a toast with the custom toast_normal layout instead of the default text toast,
        // centred on screen.
        Toast toast = new Toast(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.toast_normal, null);
        TextView text = layout.findViewById(R.id.toast_normal_text);
        text.setText(strToast);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 是否放弃退币
     */
    protected void onBackClickListener() {
    }

    /**
     * 是否放弃打包
     */
    protected void onOutMoneyFailClickListener() {

    }

    //是否确认出账
    protected void onOutMoneyConfirmClickListener() {

    }

    //是否确认跳转热门房间中夹子所在的房间
    protected void onDumpConfirmClickListener(String machine_id, String machine_alias, String msg) {

    }

    /* ---------------------游戏对话框 start---------------- */

    /**
     * 是否放弃退币dialog
     */
    public void showMojieBackDialog() {
        BackTuibiFragmentDialog fragmentDialog = new BackTuibiFragmentDialog();
        fragmentDialog.setOnClearingClickListener(new BackTuibiFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                onBackClickListener();
            }
        });
        // The dialog's own toString() serves as its fragment tag.
        fragmentDialog.show(getChildFragmentManager(), fragmentDialog.toString());
    }

    /**
     * 出账失败，是否放弃打包dialog
     */
    public void showOutMoneyFailFragmentDialog() {
        OutMoneyFailFragmentDialog fragmentDialog = new OutMoneyFailFragmentDialog();
        fragmentDialog.setOnClearingClickListener(new OutMoneyFailFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                onOutMoneyFailClickListener();
            }
        });
        fragmentDialog.show(getChildFragmentManager(), fragmentDialog.toString());
    }

    /**
     * outCoin goes under "text". The charter-card keys are added only when isStartCharterCard is
     * true, so otherwise the dialog finds both keys absent.
     */
    public void showOutMoneyResultDialog(int outCoin, int balance, boolean isStartCharterCard, int charterCardBalance) {
        OutMoneyResultDialog fragmentDialog = new OutMoneyResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("text", outCoin);
        bundle.putInt("balance", balance);
        if (isStartCharterCard) {
            bundle.putBoolean("isStartCharterCard", isStartCharterCard);
            bundle.putInt("charterCardInitialAmount", charterCardBalance);
        }
        fragmentDialog.setArguments(bundle);
        fragmentDialog.show(getChildFragmentManager(), fragmentDialog.toString());
        // The listener is attached after show(); its dismissDialog callback is the only place the
        // forced-settlement flag is reset.
        fragmentDialog.setOnClearingClickListener(new OutMoneyResultDialog.OnClearingClickListener() {
            @Override
            public void dismissDialog() {
                //对话框关闭时清除强制下机标记
                isForceSettlement = false;
                Logger.d("清除强制下机标记 isForceSettlement = " + isForceSettlement);
            }
        });
    }

    /**
     * 确认出账 dialog
     */
    public void showOutMoneyConfirmDialog() {
        OutMoneyConfirmFragmentDialog fragmentDialog = new OutMoneyConfirmFragmentDialog();
        fragmentDialog.setOnClearingClickListener(new OutMoneyConfirmFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                onOutMoneyConfirmClickListener();
            }
        });
        Bundle bd = new Bundle();
        // The confirm dialog displays whatever string it receives under "text";
        // showDumpPositionDialog reuses the same dialog class with a different message.
        bd.putString("text", getString(R.string.back_string));
        fragmentDialog.setArguments(bd);
        fragmentDialog.show(getChildFragmentManager(), fragmentDialog.toString());
    }

    /**
     * 确认跳转所在房间 dialog
     */
    public void showDumpPositionDialog(String msg, String machine_id, String machine_alias) {
        OutMoneyConfirmFragmentDialog fragmentDialog = new OutMoneyConfirmFragmentDialog();
        fragmentDialog.setOnClearingClickListener(new OutMoneyConfirmFragmentDialog.OnClearingClickListener() {
            @Override
            public void click() {
                // The arguments are passed as machine_id, machine_alias, msg, which is not the
                // order this method receives them in.
                onDumpConfirmClickListener(machine_id, machine_alias, msg);
            }
        });
        Bundle bd = new Bundle();
        // The target room name in msg is embedded into the confirmation question.
        bd.putString("text", "确定跳转到房间" + msg + "？");
        fragmentDialog.setArguments(bd);
        fragmentDialog.show(getChildFragmentManager(), fragmentDialog.toString());
    }

    /* ---------------------游戏对话框 end---------------- */

}
