package talrovik.notificationframe.callback.game;

/**
 * Result of the claw drop and of its status check (GameModel.dollOperation_Tan / CheckPostDownStatus).
 */
public interface PostDownWWCallBack {
    void onPostDownWWSuc(String message, String cionCount, String cost);

    void onPostDownWWFail();

    void onPostDownCheckFinish(String cionCount);
}
