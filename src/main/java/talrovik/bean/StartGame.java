/*
 * Carries the fields returned when a game starts: the room, the product, and the starting user's
 * id, nickname, image and grade icon. Every value is a String with a plain getter and setter, and
 * nothing is computed here.
 */
package talrovik.bean;

public class StartGame {

    /**
     * sign : 3
     * roomGeam : shabi14
     * product_id : 48ABBD6F-BD2E-4180-AB94-438732D7D657
     */

    private String sign;
    /**
     * The field and accessor names keep the spelling roomGeam, matching the key in the sample
     * above.
     */
    private String roomGeam;
    private String grade_icon;
    /**
     * Kept as text; the sample value is a hyphenated identifier, not a number.
     */
    private String product_id;
    private String updateTime;
    private String user_img;
    private String user_nickname;
    private String user_id;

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
