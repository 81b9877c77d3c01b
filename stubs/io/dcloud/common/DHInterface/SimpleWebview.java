// Plain stand-in of the DCloud web runtime (io.dcloud): an IWebview for the README's example and the tests, which
// play the runtime's part. It hosts no page: getActivity gives the activity it was made with, and loadUrl does
// nothing (no real runtime here).
package io.dcloud.common.DHInterface;

import android.app.Activity;

public class SimpleWebview implements IWebview {
    private final Activity activity;

    public SimpleWebview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void loadUrl(String url) {
    }
}
