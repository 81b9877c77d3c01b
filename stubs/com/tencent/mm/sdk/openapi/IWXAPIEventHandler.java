// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): receiver of what IWXAPI.handleIntent reads (no real service here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
