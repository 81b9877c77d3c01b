/*
 * Shared countdown durations and the success code that server replies are compared against.
 */
package talrovik.tuibiji.util;

public interface Constans {
    int GAME_OPEN = 60 * 3;//游戏开始时间倒计时
    int PUSH_COIN_TIME_LAST = 5; //推币倒计时
    int GAME_OPEN_TIME_LAST = 10; //抓娃娃广告时间倒计时
    int PUSH_COIN_TIME = 60 + 30;//推币时间倒计时

    String SUCCESS = "success";
}
