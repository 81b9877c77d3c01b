/*
 * Holds the result of a login, with field names following the response keys in the sample below.
 * Only id is bound through Gson @SerializedName, taking the user_id key; every other field depends
 * on its own name matching a key. The class stores and returns values as given, with no checks or
 * derived fields. Level data is split across types: level_num, max_level_num and
 * currentLevelCondition are ints, while level_id, level_img, level_name and nextUserInfoLevel are
 * strings.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class ZJLoginInfo {

    /**
     * level_name :
     * user_game_music :
     * integralHave : 0
     * user_button_music :
     * code : 1000
     * moneyHave : 0
     * user_openid :
     */

    private String level_img;
    private int level_num;
    private String level_id;
    private String user_sign;
    private String login_data;
    private String user_paw;
    private String user_img;
    private String user_code;
    /**
     * Because the field is renamed in code, callers read it through getId rather than a getUser_id
     * accessor, and changing the annotation changes which key fills it.
     */
    @SerializedName("user_id")
    private String id;
    /**
     * The sample shows level_name and user_openid as empty strings, so empty text can stand for no
     * value.
     */
    private String level_name;
    private String user_game_music;
    /**
     * The sample shows integralHave and moneyHave as "0" held in strings, so they must be parsed
     * before any arithmetic.
     */
    private String integralHave;
    private String user_nickname;
    private String user_button_music;
    /**
     * A string; the sample value is "1000", the same form as the code field in SignDataBean, so it
     * is compared as text.
     */
    private String code;
    private String moneyHave;
    private String channel_id;
    private String user_openid;
    /**
     * An int that stays 0 when never set, so an absent value and an explicit 0 look the same.
     */
    private int isReadOption;
    private String nextUserInfoLevel;
    /**
     * Because max_level_num and level_num are both ints, they can be compared directly; for
     * example, checking level_num 3 against max_level_num 10 needs no parsing.
     */
    private int max_level_num;
    private int currentLevelCondition;

    public int getCurrentLevelCondition() {
        return currentLevelCondition;
    }

    public void setCurrentLevelCondition(int currentLevelCondition) {
        this.currentLevelCondition = currentLevelCondition;
    }

    public int getMax_level_num() {
        return max_level_num;
    }

    public void setMax_level_num(int max_level_num) {
        this.max_level_num = max_level_num;
    }

    public String getNextUserInfoLevel() {
        return nextUserInfoLevel;
    }

    public void setNextUserInfoLevel(String nextUserInfoLevel) {
        this.nextUserInfoLevel = nextUserInfoLevel;
    }

    public int getIsReadOption() {
        return isReadOption;
    }

    public void setIsReadOption(int isReadOption) {
        this.isReadOption = isReadOption;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getLogin_data() {
        return login_data;
    }

    public void setLogin_data(String login_data) {
        this.login_data = login_data;
    }

    public String getUser_paw() {
        return user_paw;
    }

    public void setUser_paw(String user_paw) {
        this.user_paw = user_paw;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_game_music() {
        return user_game_music;
    }

    public void setUser_game_music(String user_game_music) {
        this.user_game_music = user_game_music;
    }

    public String getIntegralHave() {
        return integralHave;
    }

    public void setIntegralHave(String integralHave) {
        this.integralHave = integralHave;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_button_music() {
        return user_button_music;
    }

    public void setUser_button_music(String user_button_music) {
        this.user_button_music = user_button_music;
    }

    public String getMoneyHave() {
        return moneyHave;
    }

    public void setMoneyHave(String moneyHave) {
        this.moneyHave = moneyHave;
    }

    public String getUser_openid() {
        return user_openid;
    }

    public void setUser_openid(String user_openid) {
        this.user_openid = user_openid;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }


}
