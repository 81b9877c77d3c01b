// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): WeChat Pay response, delivered to the app's
// wxapi.WXPayEntryActivity; here it always says "user cancelled" (errCode -2) (no real service here).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;

public class PayResp extends BaseResp {
    public PayResp() {
    }

    public PayResp(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
