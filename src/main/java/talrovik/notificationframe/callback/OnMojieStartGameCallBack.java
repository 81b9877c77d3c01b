package talrovik.notificationframe.callback;

import talrovik.bean.StartGame;

/**
 * Result of starting a game (MojieModel.startMoJieGame).
 */
public interface OnMojieStartGameCallBack {
    void onMojieStartGameScu(StartGame startGame, int sign);

    void onMojieStartGameFail();
}
