package talrovik.notificationframe.callback;

/**
 * Result of adding game coins (MojieModel.AddGameCoin).
 */
public interface OnMojieAddGameCallBack {
    void onAddGameSuc(String msg, boolean suc, int status, int cost, long postTime);

    void onAddGameFail(String msg, int code);
}
