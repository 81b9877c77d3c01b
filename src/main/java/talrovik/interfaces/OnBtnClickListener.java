/*
 * Callbacks for the setting and recharge buttons and for dismissal of their dialogs.
 */
package talrovik.interfaces;

public interface OnBtnClickListener {
    //点击设置按钮时的回调
    void onSetting();

    //点击充值按钮时的回调
    void onRecharge();

    //充值弹窗消失
    void onRechargeDialogDismiss();

    //设置弹窗消失
    void onSettingDialogDismiss();
}
