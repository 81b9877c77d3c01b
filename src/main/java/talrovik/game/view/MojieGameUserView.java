package talrovik.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder of the current player's views in the OpenFire room layout; the fragment only finds it
 * by id.
 */
public class MojieGameUserView extends LinearLayout {

    public MojieGameUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
