/*
 * Gathers one machine, the user playing it and that user's settings and balance into a single
 * Serializable holder with get/set pairs and no other logic. It repeats most of Game's fields and
 * adds user profile, music and routing details such as toActivityName, eventId and userWxOpenId;
 * nothing shown copies values from Game into it. Strings read null until set, except user_music
 * and user_is_music, which start empty. The ints machine_price, user_cost and delayTime read 0
 * until set.
 */
package talrovik.bean;

import java.io.Serializable;

/**
 * Serializable, so every listed field travels with the object when it is written through Java
 * object streams.
 */
public class GameItem implements Serializable {

    private String machine_group_num;
    private String machine_id;
    private String machine_number;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String userWxOpenId;
    /**
     * An int, so it stores whole numbers only and cannot tell a missing price from a price of 0.
     */
    private int machine_price;
    private String machine_alias;
    private String machine_mp3;
    private String machine_live_url1;
    private String user_id;
    /**
     * A String here but an int in Game, so values moving between the two classes need converting.
     */
    private String user_code;
    private int user_cost;
    /**
     * Starts as an empty string, so getUser_music never returns null unless null is set
     * explicitly.
     */
    private String user_music = "";
    /**
     * Also starts empty; it is free text, so any flag meaning comes from the exact string
     * assigned.
     */
    private String user_is_music = "";
    /**
     * Kept as text, as in Game, not as a boolean.
     */
    private String applepay_isOpen;
    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private String toActivityName;
    private String kf_url;
    private String user_nickname;
    private String user_img;
    /**
     * user_button_music and user_game_music have no default, unlike user_music, so they read null
     * on a fresh instance.
     */
    private String user_button_music;
    private String user_game_music;
    private String machine_types;
    private String machine_position;
    /**
     * Text, unlike the int user_cost, so comparing the two needs a parse that fails on null or
     * non-numeric values.
     */
    private String moneyHave;// 这个用户的钱
    private String eventId;
    /**
     * An int that reads 0 until set; the setter accepts any value, negatives included.
     */
    private int delayTime;

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getMachine_types() {
        return machine_types;
    }

    public void setMachine_types(String machine_types) {
        this.machine_types = machine_types;
    }

    public String getMachine_position() {
        return machine_position;
    }

    public void setMachine_position(String machine_position) {
        this.machine_position = machine_position;
    }

    public String getMoneyHave() {
        return moneyHave;
    }

    public void setMoneyHave(String moneyHave) {
        this.moneyHave = moneyHave;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_button_music() {
        return user_button_music;
    }

    public void setUser_button_music(String user_button_music) {
        this.user_button_music = user_button_music;
    }

    public String getUser_game_music() {
        return user_game_music;
    }

    public void setUser_game_music(String user_game_music) {
        this.user_game_music = user_game_music;
    }

    public String getToActivityName() {
        return toActivityName;
    }

    public void setToActivityName(String toActivityName) {
        this.toActivityName = toActivityName;
    }

    public String getMachine_group_num() {
        return machine_group_num;
    }

    public void setMachine_group_num(String machine_group_num) {
        this.machine_group_num = machine_group_num;
    }

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getMachine_number() {
        return machine_number;
    }

    public void setMachine_number(String machine_number) {
        this.machine_number = machine_number;
    }

    public int getMachine_price() {
        return machine_price;
    }

    public void setMachine_price(int machine_price) {
        this.machine_price = machine_price;
    }

    public String getMachine_alias() {
        return machine_alias;
    }

    public void setMachine_alias(String machine_alias) {
        this.machine_alias = machine_alias;
    }

    public String getMachine_mp3() {
        return machine_mp3;
    }

    public void setMachine_mp3(String machine_mp3) {
        this.machine_mp3 = machine_mp3;
    }

    public String getMachine_live_url1() {
        return machine_live_url1;
    }

    public void setMachine_live_url1(String machine_live_url1) {
        this.machine_live_url1 = machine_live_url1;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public int getUser_cost() {
        return user_cost;
    }

    public void setUser_cost(int user_cost) {
        this.user_cost = user_cost;
    }

    public String getUser_music() {
        return user_music;
    }

    public void setUser_music(String user_music) {
        this.user_music = user_music;
    }

    public String getUser_is_music() {
        return user_is_music;
    }

    public void setUser_is_music(String user_is_music) {
        this.user_is_music = user_is_music;
    }

    public String getApplepay_isOpen() {
        return applepay_isOpen;
    }

    public void setApplepay_isOpen(String applepay_isOpen) {
        this.applepay_isOpen = applepay_isOpen;
    }

    public String getUserWxOpenId() {
        return userWxOpenId;
    }

    public void setUserWxOpenId(String userWxOpenId) {
        this.userWxOpenId = userWxOpenId;
    }

}
