package talrovik.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the game rooms: while pressed its picture (background and image) is drawn
 * under a dark mask; while disabled it is drawn half transparent.
 */
public class MaskImageView extends ImageView {
    private static final int MASK_COLOR = 0x66000000;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isEnabled() ? 1f : 0.5f);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isPressed()) {
            super.draw(canvas);
            return;
        }
        // The mask only covers pixels already drawn, so transparent corners stay transparent.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        canvas.drawColor(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
        canvas.restoreToCount(count);
    }
}
