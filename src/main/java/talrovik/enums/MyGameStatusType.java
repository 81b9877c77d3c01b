/*
 * Player game status codes with Chinese labels, from waiting and playing through ending and the
 * various coin-return cases. getType maps a code back to a label.
 */
package talrovik.enums;

public enum MyGameStatusType {

    WAITING_GAME(0, "等待开始游戏"),
    START_GAME(1, "开始游戏"),
    GAME_ORDER(2, "结束"),
    MJ_GAME_OUT_COIN(4, "游戏中退币"),
    MJ_GAME_END_TIME_OUT_COIN(5, "时间到退币"),
    MJ_GAME_BACK_OUT_COIN(6, "退出房间"),
    ;
    private int index;
    private String typeName;

    //根据下标获取信息
    public static String getType(int index) {
        // The codes are 0, 1, 2, 4, 5 and 6, so a lookup of 3, or of any other unlisted value,
        // falls through and returns null.
        for (MyGameStatusType c : MyGameStatusType.values()) {
            if (c.getIndex() == index) {
                return c.typeName;
            }
        }
        return null;
    }

    MyGameStatusType(int index, String typeName) {
        this.index = index;
        this.typeName = typeName;
    }

    public int getIndex() {
        return index;
    }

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
