/*
 * Control commands for a doll machine, each pairing an integer code from 0 to 7 with a Chinese
 * label. getType maps a code back to its label.
 */
package talrovik.enums;

public enum DollTypeEnum {

    START(0, "开始"),
    FRONT(1, "前"),
    REAR(2, "后"),
    LEFT(3, "左"),
    RIGHT(4, "右"),
    STOP(5, "停止"),
    LOWER(6, "下抓 "),
    INSPECT(7, "检查抓取状态");

    private int index;
    private String type;

    DollTypeEnum(int index, String type) {
        this.index = index;
        this.type = type;
    }

    //根据下标获取信息
    public static String getType(int index) {
        // A linear scan over all constants; the codes are unique, so the first match is the only
        // one, and an unknown code such as 9 returns null.
        for (DollTypeEnum c : DollTypeEnum.values()) {
            if (c.getIndex() == index) {
                return c.type;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The setters change state on a shared enum constant, which every user of that constant sees,
     * and later getType lookups use the new value.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
