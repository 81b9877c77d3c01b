/*
 * Holds one row of the recent-catches list: nickname, avatar address and gxsj, read only through
 * getters.
 */
package talrovik.tuibiji.bean;

/**
 * One row of the recent-catches list.
 */
public class ZuijinBean {
    private String user_nickname;
    private String user_img;
    private String gxsj;

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getGxsj() {
        return gxsj;
    }
}
