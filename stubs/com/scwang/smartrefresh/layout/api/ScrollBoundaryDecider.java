/*
 * Replacement of SmartRefreshLayout (com.scwang.smartrefresh.layout): small working replacement written from
 * the app's calls.
 * Lets the app decide when its content is at the top (pull to refresh) or at the end (load more).
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
