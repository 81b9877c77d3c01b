package talrovik.enums;

/**
 * Kind of game a room plays. MJ is the arcade (shooting) game of OpenFireGameActivity, the only
 * kind without the periodic coin query.
 */
public enum GameType {

    MJ,
}
