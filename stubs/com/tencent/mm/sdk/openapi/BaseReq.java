// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): base of the requests sent with IWXAPI.sendReq (no real service here).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
