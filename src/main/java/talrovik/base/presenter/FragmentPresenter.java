package talrovik.base.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talrovik.base.view.IDelegate;

/**
 * Fragment side of the view-delegate pattern: builds the delegate of getDelegateClass() in
 * onCreateView, lets the subclass bind the listeners in bindEvenListener and returns the
 * delegate's root view.
 */
public abstract class FragmentPresenter<T extends IDelegate> extends Fragment {
    protected T viewDelegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
        viewDelegate.create(inflater, container, savedInstanceState);
        viewDelegate.initWidget();
        bindEvenListener();
        return viewDelegate.getRootView();
    }

    protected void bindEvenListener() {
    }
}
