// Plain stand-in of the DCloud web runtime (io.dcloud): the webview that calls a plug-in (no real runtime here).
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    Activity getActivity();

    void loadUrl(String url);
}
