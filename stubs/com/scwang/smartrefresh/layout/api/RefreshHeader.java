/*
 * Replacement of SmartRefreshLayout (com.scwang.smartrefresh.layout): small working replacement written from
 * the app's calls.
 * A header view shown above the content while the user pulls down and while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
