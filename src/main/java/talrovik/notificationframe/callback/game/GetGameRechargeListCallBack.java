package talrovik.notificationframe.callback.game;

/**
 * Result of the in-game recharge list request (GameModel.getGameRechargeListList): the raw answer.
 */
public interface GetGameRechargeListCallBack {
    void onGetGameRechargeListSuc(String recharge_list);

    void onGetGameRechargeListFail();
}
