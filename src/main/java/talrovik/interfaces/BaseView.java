/*
 * Generic view contract taking a presenter of type T, with loading and error hooks.
 */
package talrovik.interfaces;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void showLoading();

    void hideLoading();

    void onError();
}
