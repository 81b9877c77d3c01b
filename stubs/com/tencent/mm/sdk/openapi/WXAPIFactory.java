// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): makes the IWXAPI of the stand-in (no real service here).
// WXAPIFactory.lastShared holds the last SendMessageToWX.Req that any IWXAPI accepted (read by tests; null before
// the first share).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static volatile SendMessageToWX.Req lastShared;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context);
    }
}
