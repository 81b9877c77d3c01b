/*
 * Shows a toast centered on screen that uses the toast_normal layout instead of the default look.
 * Both overloads build the toast and inflate its view from the application context, so they need
 * no Activity. One takes literal text and the other a string resource id.
 */
package talrovik.tuibiji.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class ViewUtil {
    public static void Toast(String text){
        //定义一个toast
        Toast toast = new Toast(BocaiApplication.getInstance().getApplicationContext());
        //使用layout填充一个view(适用于不属于Activity或者Service的View)
        View toastView = LayoutInflater.from(BocaiApplication.getInstance().getApplicationContext()).inflate(R.layout.toast_normal, null);
        ((TextView) toastView.findViewById(R.id.toast_normal_text)).setText(text);
        // A Toast made with its constructor has no view of its own, so setView must run before
        // show().
        toast.setView(toastView);
        //设置toast的显示位置 参数为显示的重心 以及x y 轴的偏移量
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * The int is looked up as a string resource id, not displayed as a number, so a plain number
     * to show must go through the String overload.
     */
    public static void Toast(int text){
        //定义一个toast
        Toast toast = new Toast(BocaiApplication.getInstance().getApplicationContext());
        //使用layout填充一个view(适用于不属于Activity或者Service的View)
        View toastView = LayoutInflater.from(BocaiApplication.getInstance().getApplicationContext()).inflate(R.layout.toast_normal, null);
        ((TextView) toastView.findViewById(R.id.toast_normal_text)).setText(BocaiApplication.getInstance().getApplicationContext().getResources().getText(text));
        toast.setView(toastView);
        //设置toast的显示位置 参数为显示的重心 以及x y 轴的偏移量
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
