/*
 * Writes a log line for each lifecycle event of whatever Lifecycle it is added to as an observer,
 * and keeps no state. The annotated methods run only after registration, each on its matching
 * event.
 */
package talrovik.Utilities;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public class ApplicationObserver implements LifecycleObserver {

    /**
     * ON_CREATE and ON_DESTROY come once per owner, while the start, resume, pause and stop events
     * can repeat as the owner cycles.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.i("Application onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.i("Application onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.i("Application onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.i("Application onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.i("Application onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.i("Application onDestroy");
    }
}
