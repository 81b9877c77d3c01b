package talrovik.Utilities;

import android.arch.lifecycle.e;
import android.arch.lifecycle.g;
import android.arch.lifecycle.o;

public class ApplicationObserver implements g {

    @o(a = e.a_2.ON_CREATE)
    public void onCreate() {
        Logger.i("Application onCreate");
    }

    @o(a = e.a_2.ON_START)
    public void onStart() {
        Logger.i("Application onStart");
    }

    @o(a = e.a_2.ON_RESUME)
    public void onResume() {
        Logger.i("Application onResume");
    }

    @o(a = e.a_2.ON_PAUSE)
    public void onPause() {
        Logger.i("Application onPause");
    }

    @o(a = e.a_2.ON_STOP)
    public void onStop() {
        Logger.i("Application onStop");
    }

    @o(a = e.a_2.ON_DESTROY)
    public void onDestroy() {
        Logger.i("Application onDestroy");
    }
}
