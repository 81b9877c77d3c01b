/*
 * Flat holder for four String fields and one int, with plain accessors. Nothing is annotated, so
 * the field names double as keys for any name-matching mapper.
 */
package talrovik.bean;

public class NextUserInfoLevel {

    private String nextLevelCondition;
    /**
     * The mixed naming, a camelCase prefix with a snake_case suffix, is part of the key as
     * written, so it must stay exactly "nextLevel_img" for name-based mapping.
     */
    private String nextLevel_img;
    private String nextLevelName;
    private String nextLevelProportion;
    /**
     * An int, so unset and zero look the same, and only whole units can be held.
     */
    private int moneyHave;// 剩余金额

    public String getNextLevelCondition() {
        return nextLevelCondition;
    }

    public void setNextLevelCondition(String nextLevelCondition) {
        this.nextLevelCondition = nextLevelCondition;
    }

    public String getNextLevel_img() {
        return nextLevel_img;
    }

    public void setNextLevel_img(String nextLevel_img) {
        this.nextLevel_img = nextLevel_img;
    }

    public String getNextLevelName() {
        return nextLevelName;
    }

    public void setNextLevelName(String nextLevelName) {
        this.nextLevelName = nextLevelName;
    }

    public String getNextLevelProportion() {
        return nextLevelProportion;
    }

    public void setNextLevelProportion(String nextLevelProportion) {
        this.nextLevelProportion = nextLevelProportion;
    }

    public int getMoneyHave() {
        return moneyHave;
    }

    public void setMoneyHave(int moneyHave) {
        this.moneyHave = moneyHave;
    }
}
