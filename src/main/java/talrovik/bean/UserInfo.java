/*
 * Maps a user profile object onto camelCase fields, using Gson @SerializedName to bind each
 * snake_case key, such as user_money or user_ranking, to its field. Getters and setters only pass
 * values through. The two fields without the annotation, num and weight, are matched by their own
 * names.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("level_img")
    private String levelImg;
    @SerializedName("user_money")
    private String coinBalance; //代币余额
    @SerializedName("user_code")
    private String userCode; //邀请码
    @SerializedName("user_id")
    private String userId;
    @SerializedName("level_num")
    private String levelNum;
    /**
     * Has no annotation, so the key must be exactly num; it is kept as a string like the other
     * counts.
     */
    private String num; //距离下一灯还缺币数量
    @SerializedName("user_nickname")
    private String nickName;
    @SerializedName("user_over_time")
    private String overTime;
    /**
     * The only float field here; it stays 0 when never set.
     */
    private float weight;
    @SerializedName("user_img")
    private String userImg;
    @SerializedName("user_ranking")
    private String userRanking;

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(String coinBalance) {
        this.coinBalance = coinBalance;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(String levelNum) {
        this.levelNum = levelNum;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserRanking() {
        return userRanking;
    }

    public void setUserRanking(String userRanking) {
        this.userRanking = userRanking;
    }
}
