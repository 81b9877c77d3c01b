/*
 * Describes one machine entry plus the current user's settings for it, as a Serializable bag of
 * fields with get/set pairs and no other logic. Serializable lets a whole instance, with every
 * field, be written and read back through Java object streams. It overlaps heavily with GameItem,
 * but some types differ: user_code is an int here and a String there, and nothing shown converts
 * one into the other.
 */
package talrovik.bean;

import java.io.Serializable;

public class Game implements Serializable {

    private String charterCardId;
    private String machine_group_num;
    /**
     * Kept as text, not a boolean, so its meaning depends on the exact string assigned.
     */
    private String applepay_isOpen;
    private String machine_types;
    private String machine_position;
    private String machine_id;
    private String machine_number;
    private String machine_detail_img;
    private String rule;
    /**
     * An int that reads 0 until set; nothing here checks its range, so negative values are stored
     * as given.
     */
    private int delayTime;

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getCharterCardId() {
        return charterCardId;
    }

    public void setCharterCardId(String charterCardId) {
        this.charterCardId = charterCardId;
    }


    /**
     * Declared apart from the other machine fields but accessed the same way; it holds whole
     * numbers only and reads 0 until set.
     */
    private int machine_price;

    public String getMachine_group_num() {
        return machine_group_num;
    }

    public void setMachine_group_num(String machine_group_num) {
        this.machine_group_num = machine_group_num;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    private String machine_alias;
    private String machine_mp3;
    private String machine_live_url1;
    private String machine_explain;
    private String kf_url;
    private String user_id;
    /**
     * An int here, while GameItem keeps user_code as a String, so moving the value between the two
     * classes needs a conversion.
     */
    private int user_code;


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

    public String getMachine_detail_img() {
        return machine_detail_img;
    }

    public void setMachine_detail_img(String machine_detail_img) {
        this.machine_detail_img = machine_detail_img;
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

    public int getUser_code() {
        return user_code;
    }

    public void setUser_code(int user_code) {
        this.user_code = user_code;
    }

    /**
     * Reads 0 until set, which cannot be told apart from a real cost of zero.
     */
    private int user_cost;

    public int getUser_cost() {
        return user_cost;
    }

    public void setUser_cost(int user_cost) {
        this.user_cost = user_cost;
    }

    /**
     * Starts as an empty string rather than null, so getUser_music returns "" on a fresh instance
     * and string calls on it do not hit a null.
     */
    private String user_music = "";

    public String getUser_music() {
        return user_music;
    }

    public void setUser_music(String user_music) {
        this.user_music = user_music;
    }

    /**
     * Same empty-string start as user_music; the value is free text, not a boolean.
     */
    private String user_is_music = "";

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

    public String getMachine_explain() {
        return machine_explain;
    }

    public void setMachine_explain(String machine_explain) {
        this.machine_explain = machine_explain;
    }

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }
}
