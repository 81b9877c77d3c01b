/*
 * A PopupWindow whose setter overrides ignore their arguments and apply fixed values instead.
 * These are full width, content height, focusable, touchable and outside-touchable, with an empty
 * bitmap background and a fixed animation style. The constructor also builds a second PopupWindow,
 * which is kept in popup.
 */
package talrovik.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import talrovik.tuibiji.daishugrabdoll.R;

public class MyPopWindow extends PopupWindow {

    View contentView;
    PopupWindow popup;

    @Override
    public void setContentView(View contentView) {
        // Ignores the argument and installs the view stored by the constructor.
        super.setContentView(this.contentView);
    }

    @Override
    public void setWidth(int width) {
        // Ignores the width passed in, e.g. setWidth(300) still gives MATCH_PARENT.
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(true);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(true);
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(true);
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    public MyPopWindow(Context context, View contentView) {
        super(context);
        // This window's own size and flags are set only when the overridden setters are called;
        // the constructor calls none of them.
        popup = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = contentView;
    }
}
