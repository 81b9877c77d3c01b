/*
 * Presenter that sends list requests to the model and passes the results back to the view. The
 * constructor binds itself to the view and registers as an observer of NotificationCenter.
 * success() and fail() are its RequestNetworkCallBack entry points, and each one hides the loading
 * indicator before it shows the list or the error. onActivityDestory() removes the observer, so
 * call it when the screen is torn down.
 */
package talrovik.presenter;

import android.util.Log;

import java.util.ArrayList;

import talrovik.Contract.CharterCardContract;
import talrovik.notificationframe.callback.RequestNetworkCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;

public class CharterCardPresenter implements CharterCardContract.Presenter, RequestNetworkCallBack {
    private String TAG = "CharterCardPresenter";

    CharterCardContract.View mView;
    CharterCardContract.Model mModel;

    public CharterCardPresenter(CharterCardContract.Model model, CharterCardContract.View view) {
        this.mModel = model;
        this.mView = view;
        mView.setPresenter(this);
        // Registration happens in the constructor, so every instance stays an observer until
        // onActivityDestory() runs.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void getCharterCardList(String userId, int pageNum) {
        mView.showLoading();
        mModel.loadCharterCardList(userId, pageNum);
    }

    @Override
    public void start() {

    }

    @Override
    public void onActivityDestory() {
        NotificationCenter.INSTANCE.removeObserver(this);
        Log.d(TAG, "onActivityDestory  removeObserver");
    }

    @Override
    public void success(Object obj) {
        mView.hideLoading();
        // Raw cast: the result must be an ArrayList, or a ClassCastException is thrown after
        // loading has already been hidden.
        mView.updateRecyclerView((ArrayList) obj);
    }

    @Override
    public void fail() {
        mView.hideLoading();
        mView.onError();
    }
}
