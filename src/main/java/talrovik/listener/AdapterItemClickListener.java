/*
 * Item click callback passing the clicked position and the View it came from.
 */
package talrovik.listener;

import android.view.View;

public interface AdapterItemClickListener {
    void onItemClick(int position, View view);
}
