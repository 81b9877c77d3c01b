package talrovik;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import talrovik.model.BaseAppModel;
import talrovik.notificationframe.notificationframe.NotificationCenter;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.LoginActivity;

/**
 * Plays the phone's part for the app under Robolectric: keeps the activity stack, starts each activity the app
 * starts (pausing the one below), finishes those that finish (handing results back and resuming the one below),
 * and runs the main looper while answers come in from the backend stand-in.
 */
public class Phone {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /**
     * Starts the backend stand-in (once per JVM) and points the app at it. The app's process-wide singletons outlive
     * a test under Robolectric, so they start again as in a new process: the shared models take this test's
     * application, and no observer of an earlier test hears this one's callbacks.
     */
    public static void startServer() {
        System.setProperty("server", "http://127.0.0.1:" + server.BackendServer.start(0));
        try {
            for (String model : new String[] {"userModel", "mojieModel", "gameModel"}) {
                Field field = BaseAppModel.class.getDeclaredField(model);
                field.setAccessible(true);
                field.set(BaseAppModel.INSTANCE, null);
            }
            Field observers = NotificationCenter.class.getDeclaredField("observers");
            observers.setAccessible(true);
            ((List<?>) observers.get(NotificationCenter.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        BaseAppModel.INSTANCE.initApplication(app, app.getString(R.string.app_name));
    }

    /** Opens the manifest's launcher activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens an activity as another app or the system would, then settles. */
    public Activity open(Intent intent) {
        push(intent);
        return settle();
    }

    /** Signs in through the launcher as the given WeChat account (a new user the first time); returns the main tabs. */
    public FunctionActivity signIn(String account) {
        System.setProperty("wechat.account", account);
        Activity screen = launch();
        if (screen instanceof LoginActivity) tap(screen.findViewById(R.id.tv_wx));
        return waitFor(FunctionActivity.class);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs until no activity is started or finished any more; returns the top activity. */
    public Activity settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (!stack.isEmpty()) stack.peek().pause().stop();
                push(next);
                continue;
            }
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                ShadowActivity finished = shadowOf(done.get());
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity below = stack.peek().get();
                    ShadowActivity.IntentForResult request = shadowOf(below).peekNextStartedActivityForResult();
                    if (request != null && request.intent.getComponent() != null
                            && request.intent.getComponent().getClassName().equals(done.get().getClass().getName())) {
                        shadowOf(below).getNextStartedActivityForResult();
                        shadowOf(below).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
                    }
                    if (!below.isFinishing()) stack.peek().restart().resume();
                }
                continue;
            }
            return top();
        }
    }

    /** Presses back on the top activity. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** Waits, running the main looper and the stack, until cond holds (at most 15 s). */
    public Activity waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " on " + top());
            settle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return settle();
    }

    /** Waits until the top activity is of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
        return (T) top();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void push(Intent intent) {
        assertNotNull("an activity to start", intent.getComponent());
        try {
            Class cls = Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Another app (the gallery, the camera) answers the top activity's last request for a result: the result goes
     * back to that activity as the system hands it back. Call it before anything settles the phone.
     */
    public Activity answer(int resultCode, Intent data) {
        Activity screen = top();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("a request for a result", request);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        return settle();
    }

    /**
     * Ends the view animations running in the top activity's window as the frames of a screen would (Robolectric
     * draws none): each animation reaches its end and its view hears of it (View.onAnimationEnd), which is where
     * widgets such as SwipeRefreshLayout act on a finished gesture.
     */
    public Activity endAnimations() {
        endAnimations(top().getWindow().getDecorView());
        return settle();
    }

    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            long now = SystemClock.uptimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(animation.getStartTime() + animation.getStartOffset() + animation.getDuration(),
                    new Transformation());
            try {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(view);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            if (!animation.getFillAfter()) view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Waits until no request of the app is on its way (its answer handed to the main looper), then settles. */
    public Activity waitForNetwork() {
        okhttp3.Dispatcher d = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        return waitFor("network", () -> d.runningCallsCount() + d.queuedCallsCount() == 0);
    }

    /** Lets time pass on the phone's clock (animations, delayed posts), then settles. */
    public Activity pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return settle();
    }

    /** Drags a finger vertically over a view by dy pixels (down when positive: pull to refresh), lets go, and ends
     * the view animations the gesture started. */
    public Activity drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y + dy, 0));
        return endAnimations();
    }

    /** Presses and releases the back key on the top activity, as the phone's key does. */
    public Activity pressBack() {
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** Taps a view as a person does: not sooner than 320 ms after the last tap (the app drops taps closer than
     * 300 ms, even across tests); then settles. */
    public Activity tap(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        return settle();
    }

    /** Presses Home: the top activity goes to the background (paused, then stopped). */
    public void home() {
        stack.peek().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Comes back to the app from the background: the top activity restarts and resumes. */
    public Activity reopen() {
        stack.peek().restart().resume();
        return settle();
    }

    /** The top activity is made anew as on a change of configuration (the phone turned); returns the new one. */
    public Activity recreate() {
        stack.peek().recreate();
        return settle();
    }

    /** Does what the system does with the services the app started: creates each and runs its start command. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public java.util.List<android.app.Service> startServices() {
        java.util.List<android.app.Service> started = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class cls = Class.forName(intent.getComponent().getClassName());
                started.add((android.app.Service) Robolectric.buildService(cls, intent).create().startCommand(0, started.size() + 1).get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return started;
    }
}
