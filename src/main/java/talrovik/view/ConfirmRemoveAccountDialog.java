/*
 * Shows a full-width confirm dialog for removing the current account. One button closes the
 * dialog. The other shows a non-cancelable spinner, appends the stored WeChat openId to a JSON
 * list of removed accounts, saves that list, and clears the saved login info. After 3000 ms it
 * shows the success dialog. The overridden dismiss closes this dialog and its spinner together.
 */
package talrovik.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.SPUtil;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 确认要注销账号弹窗
 */
public class ConfirmRemoveAccountDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_positive;
    private TextView tv_negative;
    private ProgressDialog mProgressDialog;
    /**
     * Rebuilt from the stored JSON on every removal click, so it only reflects the list as of the
     * last click.
     */
    private ArrayList<String> removeAccounts;

    public ConfirmRemoveAccountDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style_);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_remove_account);
        initView();
    }

    private void initView() {
        tv_positive = findViewById(R.id.tv_positive);
        tv_negative = findViewById(R.id.tv_negative);
        tv_positive.setOnClickListener(this);
        tv_negative.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the size is reapplied each time the dialog is shown: it fills the
        // screen width and its height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tv_negative view is the one that performs the removal, while tv_positive only
            // closes the dialog.
            case R.id.tv_negative:
                // The spinner and timer start before the storage work, so the 3000 ms wait counts
                // from the click, not from when the data is saved.
                createProgressDialog();
                startDelayed();
                //将账号添加到removeAccounts，保存;再对本地Sp数据清空。
                String removeAccountsJson = SPUtil.getRemoveAccounts(mContext);
                // A missing or empty stored string gives a fresh list; otherwise Gson parses a
                // JSON string array, e.g. ["a","b"] becomes a list of two ids.
                if (!TextUtils.isEmpty(removeAccountsJson)) {
                    Gson gson = new Gson();
                    removeAccounts = gson.fromJson(removeAccountsJson,
                            new TypeToken<List<String>>() {
                            }.getType());
                } else {
                    removeAccounts = new ArrayList<>();
                }
                String openId = SPUtil.getUserWXopenId(mContext);
                //将当前openID加入删除集合中
                removeAccounts.add(openId);
                // The whole list is re-serialised and stored; there is no duplicate check, so
                // removing the same openId twice stores it twice.
                SPUtil.saveRemoveAccounts(mContext, new Gson().toJson(removeAccounts));
                SPUtil.clearLoginInfo(mContext);
                break;
            case R.id.tv_positive:
                //退出
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also closes the spinner, so the delayed task's single dismiss call tears down both;
        // resetting the field keeps a later dismiss from touching it again.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void startDelayed() {
        // The Handler binds to the looper of the thread running onClick; the task runs once after
        // 3000 ms, shows the success dialog, then dismisses this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoveAccountSuccessDialog removeAccountSuccessDialog = new RemoveAccountSuccessDialog(mContext);
                removeAccountSuccessDialog.show();
                dismiss();
            }
        }, 3000);
    }

    private void createProgressDialog() {
        // The spinner cannot be cancelled by back or outside taps, so the user stays on it for the
        // whole 3000 ms wait.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_DarkActionBar));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("账号注销中，请稍后");
        mProgressDialog.show();
    }
}
