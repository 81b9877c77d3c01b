/*
 * A TextView whose typeface is loaded from an icon font in the app assets, so characters set as
 * text draw as icon glyphs. Either constructor applies the font and clears the padding.
 */
package talrovik.tuibiji.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontTextView extends TextView {
    /**
     * Stored before initView runs, because initView reads the assets through it.
     */
    private Context mContext;

    public IconFontTextView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // 图标字库设置，assets目录下的ttf文件的路径
        setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "iconfont/iconfont.ttf"));
        //设置padding为0
        setPadding(0, 0, 0, 0);
    }
}
