/*
 * Replacement of MZBannerView (com.zhouwei.mzbanner): small working replacement written from the app's calls.
 * Builds the view of one banner page (createView) and fills it with the page's item (onBind).
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
