package talrovik.Utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the game rooms. One toast is reused, so quick messages replace each other instead of
 * queueing up behind the game.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
