/*
 * Paints the text with a vertical three-colour gradient by installing a shader on the TextView's
 * own paint. The shader is built the first time the view gets a usable size. Once built it is
 * never rebuilt, so later size changes keep the original gradient height.
 */
package talrovik.tuibiji.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import talrovik.tuibiji.daishugrabdoll.R;

public class MyTextView extends AppCompatTextView {
    private LinearGradient mLinearGradient;
    private Paint mPaint;
    private Matrix mGradientMatrix;

    private int mViewWidth = 0;
    private int mTranslate = 0;
    private boolean mAnimating = true;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mViewWidth doubles as a built-once flag. It stays 0 until the measured width is at least
        // 2 px, because integer division turns a width of 1 into 0.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth()/2;
            if (mViewWidth > 0) {
                mPaint = getPaint();
                // x stays 0, so colours change only from top to bottom over the measured height.
                // With CLAMP and stops at 0.2, 0.5 and 1, a 100 px tall view is solid first colour
                // down to y=20. It then blends to the second colour at y=50 and to the third at
                // y=100.
                mLinearGradient = new LinearGradient(0, 0, 0,
                        getMeasuredHeight(),
                        new int[] { getResources().getColor(R.color.color_df6e15), getResources().getColor(R.color.color_f3c02e),getResources().getColor(R.color.color_f5f1c4)}, new float[] { 0.2F, 0.5F, 1f },  Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }
}
