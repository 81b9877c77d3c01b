/*
 * Presenter contract: a start() entry point and onActivityDestory(), both argument-free.
 */
package talrovik.presenter;

public interface BasePresenter {
    /**
     * 程序逻辑入口
     */
    void start();

    void onActivityDestory();
}
