/*
 * Game command codes with Chinese labels, covering coin, swing and balance commands plus a set for
 * another machine type with movement, firing and payout commands. getType maps a code back to a
 * label. Several codes are shared between the two sets.
 */
package talrovik.enums;

public enum GameOrderType {

    PUSH_COIN(1, "投币|"),
    STOP(2, "摇摆启停"),
    SEARCH_COIN(3, "查询余额"),

    MJ_MOVE_LEFT(1, "左"),
    MJ_MOVE_RIGHT(3, "右"),
    MJ_STOP_ORDER(2, "停止"),

    MJ_PUSH_COIN(5, "投币"),
    MJ_OPEN_FIRE(6, "发射子弹"),

    MJ_UPGRADE_CANNON(7, "升级跑"),
    MJ_SELECT_ICON(8, "查詢"),

    MJ_OUT_MONEY(9, "退币"),


    MJ_MOVE_BOTTOM(11, "下"),
    MJ_MOVE_TOP(12, "上"),


    ;
    private int index;
    private String typeName;

    //根据下标获取信息
    public static String getType(int index) {
        // Returns the first match in declaration order. Index 1 yields PUSH_COIN's label rather
        // than MJ_MOVE_LEFT's, and 2 and 3 likewise resolve to STOP and SEARCH_COIN. An index such
        // as 4 or 10 returns null.
        for (GameOrderType c : GameOrderType.values()) {
            if (c.getIndex() == index) {
                return c.typeName;
            }
        }
        return null;
    }

    GameOrderType(int index, String typeName) {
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
