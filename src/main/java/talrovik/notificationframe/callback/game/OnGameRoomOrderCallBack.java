package talrovik.notificationframe.callback.game;

import talrovik.enums.GameRoomOrderType;
import talrovik.game.bean.GameStartReturn;

/**
 * Result of a room order (GameModel.postGameRoomOrder).
 */
public interface OnGameRoomOrderCallBack {
    /**
     * @param productId   the machine id
     * @param orderType   the order sent (START_GAME for a charter-card start)
     * @param isGameUser  is_gameUser == "1"
     * @param isGame      the answer's is_game
     * @param data        the whole answer
     * @param serviceTime the answer's service_time
     * @param cost        the answer's cost
     */
    void onGameRoomOrderSuc(String productId, GameRoomOrderType orderType, boolean isGameUser, String isGame,
                            GameStartReturn data, String serviceTime, String cost);

    /**
     * Answer to a machine switch (ROOM_DUMP).
     */
    void onGameRoomOrderSuc();

    /**
     * @param code      "" (no state), "888" (is_game -2) or "666" (other is_game)
     * @param info      the answer's info
     * @param typeIndex index of the order sent
     */
    void onGameRoomOrderFail(String code, String info, String typeIndex);
}
