package talrovik.notificationframe.callback.game;

import talrovik.enums.GameOrderType;

/**
 * Result of an in-game order (GameModel.postGameOrder).
 */
public interface OnGameOrderCallBack {
    /**
     * @param status    the answer's status
     * @param cionCount the answer's cionCount
     * @param cost      the answer's cost (balance)
     * @param orderType the order sent
     */
    void onGameOrderSuc(String status, String cionCount, String cost, GameOrderType orderType);

    void onGameOrderFail();

    /**
     * An empty or "error" answer to a fire order.
     */
    void onGameOrderOpenFires();
}
