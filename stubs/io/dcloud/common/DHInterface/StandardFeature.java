// Plain stand-in of the DCloud web runtime (io.dcloud): base class of a native plug-in. The runtime (here the
// README's example or a test) creates the plug-in, calls onStart, then calls its public (IWebview, JSONArray)
// methods by name (no real runtime here).
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {

    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {
    }
}
