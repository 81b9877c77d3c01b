/*
 * Replacement of MZBannerView (com.zhouwei.mzbanner): small working replacement written from the app's calls.
 * Makes one view holder per banner page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
