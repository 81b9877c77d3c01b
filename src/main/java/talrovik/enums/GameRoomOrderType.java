/*
 * Room-level command codes with Chinese labels: non-negative codes start, enter, refresh or jump,
 * and negative codes leave the room or the machine. getType maps a code back to a label.
 */
package talrovik.enums;

public enum GameRoomOrderType {

    START_GAME(1, "开始游戏"),
    ENTERING_THE_ROOM(2, "进入房间"),


    OUT_ROOM(-1, "退出房间"),
    OUT_GAME(-2, "下机"),

    TIMED_REFRESH(0, "刷新"),
    ROOM_DUMP(3, "房间跳转"),
    START_GAME_CHARTER_CARD(4, "使用包机卡开始游戏"),
    ;
    private int index;
    private String typeName;

    //根据下标获取信息
    public static String getType(int index) {
        // The codes -2 to 4 are unique, so the scan is unambiguous; for example, -2 returns the
        // label of OUT_GAME, and 5 returns null.
        for (GameRoomOrderType c : GameRoomOrderType.values()) {
            if (c.getIndex() == index) {
                return c.typeName;
            }
        }
        return null;
    }

    GameRoomOrderType(int index, String typeName) {
        this.index = index;
        this.typeName = typeName;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Changing an index here changes it for every user of the constant and affects later lookups.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
