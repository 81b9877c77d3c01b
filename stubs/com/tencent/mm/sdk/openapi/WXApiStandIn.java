// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): what IWXAPI does here (no real service here).
// - SendAuth.Req: "signs in" the account named by the system property wechat.account (default "tester"): a
//   SendAuth.Resp (errCode 0, code "code-" + account) goes to <package>.wxapi.WXEntryActivity.
// - SendMessageToWX.Req: kept in WXAPIFactory.lastShared.
// - PayReq: never pays: a PayResp with errCode -2 (user cancelled) goes to <package>.wxapi.WXPayEntryActivity.
// A response travels as the Intent extras written by BaseResp.toBundle; handleIntent reads them back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "code-" + System.getProperty("wechat.account", "tester");
            deliver(resp, "WXEntryActivity");
            return true;
        }
        if (req instanceof SendMessageToWX.Req) {
            WXAPIFactory.lastShared = (SendMessageToWX.Req) req;
            return true;
        }
        if (req instanceof PayReq) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            deliver(resp, "WXPayEntryActivity");
            return true;
        }
        return false;
    }

    private void deliver(BaseResp resp, String activityName) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activityName);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        switch (extras.getInt("_wxapi_command_type", 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                handler.onResp(new PayResp(extras));
                return true;
            default:
                return false;
        }
    }
}
