/*
 * Mutable String holder whose JSON keys come from two sources. Four fields carry @SerializedName
 * with snake_case keys, while integralHave and the three nextLevel fields have no annotation and
 * are matched by their own camelCase names. Renaming an annotated field leaves the JSON unchanged,
 * but renaming an unannotated field changes its key.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class MemberShipUserInfo {

    @SerializedName("user_cost_lose")
    private String userCostLose;
    @SerializedName("user_code")
    private String userCode;
    /**
     * No annotation here, so Gson reads and writes the key "integralHave" exactly as spelled,
     * including its case.
     */
    private String integralHave;
    private String nextLevelCondition;
    private String nextLevelName;
    /**
     * Held as text, so any numeric use needs a parse, and that parse fails on null or non-numeric
     * content.
     */
    private String nextLevelProportion;
    @SerializedName("level_id")
    private String levelId;
    @SerializedName("level_img")
    private String levelImg;

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getNextLevelProportion() {
        return nextLevelProportion;
    }

    public void setNextLevelProportion(String nextLevelProportion) {
        this.nextLevelProportion = nextLevelProportion;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getIntegralHave() {
        return integralHave;
    }

    public void setIntegralHave(String integralHave) {
        this.integralHave = integralHave;
    }

    public String getUserCostLose() {
        return userCostLose;
    }

    public void setUserCostLose(String userCostLose) {
        this.userCostLose = userCostLose;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }

    public String getNextLevelCondition() {
        return nextLevelCondition;
    }

    public void setNextLevelCondition(String nextLevelCondition) {
        this.nextLevelCondition = nextLevelCondition;
    }
}
