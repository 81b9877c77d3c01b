/*
 * Holds two counts, reward_num and sign_num, as strings with plain getters and setters; nothing
 * here parses or checks them.
 */
package talrovik.bean;

public class AttendListData {
    private String reward_num;
    private String sign_num;


    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public String getSign_num() {
        return sign_num;
    }

    public void setSign_num(String sign_num) {
        this.sign_num = sign_num;
    }
}
