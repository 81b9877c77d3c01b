// Plain stand-in of the DCloud web runtime (io.dcloud): an IWebview for the README's example and the tests, which
// play the runtime's part. It hosts no page: getActivity gives the activity it was made with, and loadUrl only
// keeps the last URL (read back with getLastUrl) (no real runtime here).
package io.dcloud.common.DHInterface;

import android.app.Activity;

public class SimpleWebview implements IWebview {
    private final Activity activity;
    private String lastUrl;

    public SimpleWebview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void loadUrl(String url) {
        lastUrl = url;
    }

    public String getLastUrl() {
        return lastUrl;
    }
}
