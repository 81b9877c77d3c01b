// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): command types of requests and responses (no real service here).
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
