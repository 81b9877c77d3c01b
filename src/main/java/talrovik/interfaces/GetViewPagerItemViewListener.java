/*
 * Supplies a pager item view for a title and position, and sets a layout's background from a path.
 */
package talrovik.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface GetViewPagerItemViewListener {

    public View getViewPagerItemView(String title, int position);

    public void setItemBackground(ViewGroup layout, String path);
}
