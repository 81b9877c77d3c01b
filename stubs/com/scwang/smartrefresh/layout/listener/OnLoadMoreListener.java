/*
 * Replacement of SmartRefreshLayout (com.scwang.smartrefresh.layout): small working replacement written from
 * the app's calls.
 * Called when loading more starts (content scrolled to its end, or pull up at the end).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
