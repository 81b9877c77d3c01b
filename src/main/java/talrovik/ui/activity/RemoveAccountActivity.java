/*
 * Account-removal screen that only lets the confirm button open ConfirmRemoveAccountDialog after
 * the user ticks an agreement row. initView makes the activity the click listener for the confirm
 * text and the agreement row. initData builds the agreement sentence with two clickable spans that
 * open protocol pages. onClick routes both clicks through the shared checkSelectStatus: the row
 * toggles the flag and the checkbox image, and the confirm button reads the flag.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.view.ConfirmRemoveAccountDialog;

/**
 * Function:注销账户页
 */
public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUserProtocol;
    private SpannableString spannableString;
    private Context mContext;
    private int checkSelectStatus = 0; //0:未选择，1：已选择
    private ImageView ivCheck;
    private TextView tvConfirm;
    private LinearLayoutCompat llProtocol;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_remove_account);
        setTitleText(getResources().getString(R.string.mine_remove_account));
        BocaiApplication.getInstance().addActivity(this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        llProtocol = (LinearLayoutCompat) findViewById(R.id.ll_protocol);
        tvConfirm.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
    }

    private void initData() {

        // The clickable ranges below are fixed character indices, not derived from the resource
        // strings. Changing the prefix or the length of either protocol name therefore shifts
        // which characters react to taps.
        spannableString = new SpannableString("我已阅读并同意《" + mContext.getString(R.string.protocol_user) + "》&《" + mContext.getString(R.string.protocol_privacy) + "》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the protocol page with the code "100"; the second span below passes "101"
                // instead.
                ActivityHelper.toUserProtocalActivity(mContext, "100");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with the theme color, and clears the underline
                // after super has set it.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);//不显示下划线
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityHelper.toUserProtocalActivity(mContext, "101");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);//不显示下划线
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod turns taps on the spans into their onClick calls; without it the text
        // would show the styling but ignore taps.
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserProtocol.setText(spannableString);
        //点击完之后，隐藏字体的点击效果
        tvUserProtocol.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View view) {

        // Taps that ClickUtil.isFastClick reports as too quick are dropped before any branch runs,
        // so a double tap cannot open two dialogs.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_confirm:
                // While the box is unticked the dialog never opens; the user only gets a toast
                // asking them to read and agree to both documents.
                if (checkSelectStatus == 0){
                    ToastUtil.showMessage(mContext,"请选择阅读并同意用户协议&隐私政策");
                    return;
                }
                ConfirmRemoveAccountDialog dialog = new ConfirmRemoveAccountDialog(mContext);
                dialog.show();
                break;
            case R.id.ll_protocol:
                // Each tap on the row flips the flag between 0 and 1 and swaps the checkbox
                // drawable to match, so the image always reflects checkSelectStatus.
                if (checkSelectStatus == 1) {
                    ivCheck.setBackground(getResources().getDrawable(R.drawable.login_unselect));
                    checkSelectStatus = 0;
                } else {
                    ivCheck.setBackground(getResources().getDrawable(R.drawable.login_selected));
                    checkSelectStatus = 1;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
