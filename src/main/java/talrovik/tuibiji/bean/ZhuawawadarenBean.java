/*
 * Holds one row of the catch-master list: nickname, avatar address and the count num, read only
 * through getters.
 */
package talrovik.tuibiji.bean;

/**
 * One row of the catch-master list.
 */
public class ZhuawawadarenBean {
    private String user_nickname;
    private String user_img;
    private int num;

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public int getNum() {
        return num;
    }
}
