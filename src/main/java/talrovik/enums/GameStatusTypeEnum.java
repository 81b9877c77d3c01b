package talrovik.enums;

/**
 * Seat state of a machine. The server sends the index as text: is_gameUser "1" = the seat is
 * taken (RESERVE), is_my_game "0" = the player holding it is this user (START).
 */
public enum GameStatusTypeEnum {

    START(0, "开始游戏"),
    RESERVE(1, "预约"),
    ;
    private int index;
    private String typeName;

    GameStatusTypeEnum(int index, String typeName) {
        this.index = index;
        this.typeName = typeName;
    }

    public int getIndex() {
        return index;
    }
}
