// Plain stand-in of the WeChat SDK (old com.tencent.mm.sdk): a web page to share (no real service here).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
