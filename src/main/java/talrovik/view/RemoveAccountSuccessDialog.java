/*
 * Dialog shown once an account has been removed. Its only way out is its button, which dismisses
 * it, starts the login screen through mContext and then asks BocaiApplication to exit.
 */
package talrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import talrovik.Utilities.ActivityHelper;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 账号注销成功弹窗: its button closes every screen and opens the login screen. The login data is
 * already cleared by ConfirmRemoveAccountDialog.
 */
public class RemoveAccountSuccessDialog extends Dialog {
    private Context mContext;

    public RemoveAccountSuccessDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style_);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remove_account_success);
        // Without this, back or a tap outside would close the dialog and leave the user on the
        // screens of the removed account.
        setCancelable(false);
        findViewById(R.id.dialog_remove_account_success_ok).setOnClickListener(v -> {
            dismiss();
            ActivityHelper.toLoginActivity(mContext, false);
            BocaiApplication.getInstance().exitApplication();
        });
    }
}
