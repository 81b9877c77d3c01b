package talrovik.base.presenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import talrovik.base.view.IDelegate;

/**
 * Activity side of the view-delegate pattern: builds the delegate of getDelegateClass(), shows its
 * root view and lets the subclass bind the listeners in bindEvenListener.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected void bindEvenListener() {
    }
}
