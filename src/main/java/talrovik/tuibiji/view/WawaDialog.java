/*
 * Bottom-styled dialog that shows one image and reports a tap on its content. The image is loaded
 * from an image URI string with the app's shared Universal Image Loader options. A tap on R.id.all
 * reports true to the listener, and a touch outside cancels the dialog. The image is loaded once
 * in onCreate, so setImg must be called before the first show.
 */
package talrovik.tuibiji.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class WawaDialog extends Dialog {
    ImageView wawa ;
    private WawaDialog.onYesOnclickListener yesOnclickListener;
    /**
     * Defaults to empty. Only the value held when onCreate runs is displayed.
     */
    private String img="";
    Context context;



    public WawaDialog(Context context) {
        super(context, R.style.DialogStyleBottom);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wawa);
        initEvent();
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setYesOnclickListener( WawaDialog.onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    private void initEvent() {
        wawa = (ImageView) findViewById(R.id.wawa);
        ImageLoader.getInstance().displayImage(img, wawa, BocaiApplication.getInstance().getOptions());
        findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that calls the listener; dismissing is left to the
                // listener. Cancelling by an outside touch does not call it.
                yesOnclickListener.onYesCFlick(true);
            }
        });
    }

    public interface onYesOnclickListener {
        public void onYesCFlick(boolean flick);
    }
}
