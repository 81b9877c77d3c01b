package talrovik.notificationframe.callback.user;

/**
 * The user's coin balance.
 */
public interface GetMyCoinCallBack {
    void onGetMyCoinSuc(int myCoin);

    void onGetMyCoinFail();
}
