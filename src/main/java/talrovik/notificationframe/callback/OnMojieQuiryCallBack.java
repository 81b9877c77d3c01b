package talrovik.notificationframe.callback;

/**
 * Result of the game-coin query (MojieModel.quiryGameCoin).
 */
public interface OnMojieQuiryCallBack {
    void onQuirySuc(String message, int status, int cionCount, int cost);

    void onQuiryFail(String msg, int code);
}
