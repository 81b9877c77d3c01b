/*
 * Holds one room status record as plain fields with getters and setters, with no logic or
 * validation. Every field is a String except the game time, which is an int.
 */
package talrovik.game;

/**
 * 房间状态数据
 */
public class RoomOrder {
    /**
     * The sign value is stored as text exactly as given.
     */
    private String sign;
    private String roomGeam;
    private String grade_icon;  //用户等级图标
    private String product_id;
    /**
     * The update time is kept as raw text, and nothing here parses it as a time.
     */
    private String updateTime;
    private String user_img;
    private String user_nickname;
    private String user_id;
    /**
     * Because this is an int, an unset game time reads as 0 rather than null.
     */
    private int geamTime;  //游戏时间

    public int getGeamTime() {
        return geamTime;
    }

    public void setGeamTime(int geamTime) {
        this.geamTime = geamTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoomGeam() {
        return roomGeam;
    }

    public void setRoomGeam(String roomGeam) {
        this.roomGeam = roomGeam;
    }

    public String getGrade_icon() {
        return grade_icon;
    }

    public void setGrade_icon(String grade_icon) {
        this.grade_icon = grade_icon;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
