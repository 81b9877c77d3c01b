/*
 * Three String fields are bound by Gson @SerializedName to snake_case keys, so the Java names can
 * change without changing the JSON keys that are read or written; the getters and setters only
 * store and return the values.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class MemberShipGradeInfo {
    /**
     * The annotation fixes the key as "level_img"; without it, Gson would use the field name
     * "levelImg".
     */
    @SerializedName("level_img")
    private String levelImg;
    @SerializedName("level_name")
    private String levelName;
    @SerializedName("level_condition")
    private String levelCondition;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelCondition() {
        return levelCondition;
    }

    public void setLevelCondition(String levelCondition) {
        this.levelCondition = levelCondition;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }
}
