/*
 * Maps nine directions to an int index and a string code. getName(int) scans values() and returns
 * the code of the first matching index, or null when none matches. All four diagonals share the
 * code "-1". The setters change a constant for everyone, which also changes what getName finds.
 */
package talrovik.tuibiji.view;

public enum Direction {
    DIRECTION_UP(0,"1"),//向上
    DIRECTION_DOWN(1,"2"),//向下
    DIRECTION_LEFT(2,"3"),//向左
    DIRECTION_RIGHT(3,"4"),//向右
    DIRECTION_CENTER(4,"5"),//向中
    DIRECTION_UP_LEFT(5,"-1"),//左上
    DIRECTION_UP_RIGHT(6,"-1"),//右上
    DIRECTION_DOWN_LEFT(7,"-1"),//左下
    DIRECTION_DOWN_RIGHT(8,"-1"),//右下
    ;

    private String name;
    private int index;

    Direction(int index, String name) {
        this.name = name;
        this.index = index;
    }

    public static String getName(int index) {
        for (Direction c : Direction.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
