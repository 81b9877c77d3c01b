package talrovik.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the game rooms: while pressed its picture (background and image) is drawn
 * under a dark mask; while disabled it is drawn half transparent. Its content description is its word,
 * drawn centred over the picture in white with a dark outline, shrunk to fit the button's width.
 */
public class MaskImageView extends ImageView {
    private static final int MASK_COLOR = 0x66000000;
    private static final int WORD_OUTLINE_COLOR = 0xCC000000;
    private static final float WORD_SIZE_SP = 16;
    private static final float WORD_MARGIN_DP = 4;

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
            drawWord(canvas);
            return;
        }
        // The mask only covers pixels already drawn, so transparent corners stay transparent.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        drawWord(canvas);
        canvas.drawColor(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
        canvas.restoreToCount(count);
    }

    private void drawWord(Canvas canvas) {
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        String text = word.toString();
        float density = getResources().getDisplayMetrics().density;
        float room = getWidth() - 2 * WORD_MARGIN_DP * density;
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(WORD_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        float width = wordPaint.measureText(text);
        if (width > room && room > 0) {
            wordPaint.setTextSize(wordPaint.getTextSize() * room / width);
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (wordPaint.ascent() + wordPaint.descent()) / 2f;
        wordPaint.setStyle(Paint.Style.STROKE);
        wordPaint.setStrokeWidth(wordPaint.getTextSize() / 6f);
        wordPaint.setColor(WORD_OUTLINE_COLOR);
        canvas.drawText(text, x, y, wordPaint);
        wordPaint.setStyle(Paint.Style.FILL);
        wordPaint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, wordPaint);
    }
}
