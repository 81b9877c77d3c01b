/*
 * Holds one machine record as plain mutable fields, each with a getter and setter that store and
 * return the value unchanged; nothing is computed or checked. The int fields start at 0 and the
 * String fields start at null, so for the int ones a reader cannot tell a value that was never set
 * from an explicit zero. No serialization annotations appear here, so any mapper that matches by
 * field name needs keys spelled exactly as these fields are, and renaming a field changes the key
 * it answers to.
 */
package talrovik.bean;

public class MachineInfo {

    private String code;
    /**
     * An int, so a missing value reads as 0 rather than null; code that waits on or divides by
     * this interval gets 0 when it was never set.
     */
    private int delayTime;//心跳

    private String info;

    /**
     * Stored exactly as given: no format check is made on this or the other address fields, so an
     * empty or malformed string passes through unchanged.
     */
    private String kf_url;

    private String machine_position;//坐标

    private String machine_live_url1;//视频地址
    private String machine_types;//娃娃类型标识
    private String machine_name;
    /**
     * Held as an int, so it cannot hold a value outside the int range, and a missing value reads
     * as 0, the same as an explicit 0.
     */
    private int machine_price;// 价格（金币）
    private String machine_number;//娃娃编号
    private String machine_user_time;//中奖时间
    /**
     * Kept as a String, so if entries are sorted by it as text, "10" comes before "9".
     */
    private String machine_order;
    private String machine_type;//娃娃类型
    /**
     * An int like machine_price that also defaults to 0 until set; nothing here ties the two
     * values together, so they may differ freely.
     */
    private int machine_entry_cost;
    private String machine_id;// 娃娃ID
    private String machine_logo;// 娃娃图片
    private String group_id;//组id
    private String user_id;// 用户id
    /**
     * A String even when its content is numeric, so arithmetic on it needs a parse, and that parse
     * fails on null or non-digit text.
     */
    private String machine_group_num;
    private String machine_alias;

    private String machine_user_info;
    /**
     * No set of allowed values is enforced here; it is null until set and is returned exactly as
     * stored.
     */
    private String zt;
    /**
     * An int defaulting to 0; nothing in this class relates it to level_img or to any other field.
     */
    private int machine_entry_vip;

    private String level_img;

    /**
     * A plain String like the other media fields; this class neither loads nor checks what it
     * names.
     */
    private String machine_mp3;

    public String getLevel_img() {
        return level_img;
    }

    public void setLevel_img(String level_img) {
        this.level_img = level_img;
    }

    public int getMachine_entry_vip() {
        return machine_entry_vip;
    }

    public void setMachine_entry_vip(int machine_entry_vip) {
        this.machine_entry_vip = machine_entry_vip;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public String getMachine_position() {
        return machine_position;
    }

    public void setMachine_position(String machine_position) {
        this.machine_position = machine_position;
    }

    public String getMachine_live_url1() {
        return machine_live_url1;
    }

    public void setMachine_live_url1(String machine_live_url1) {
        this.machine_live_url1 = machine_live_url1;
    }

    public String getMachine_types() {
        return machine_types;
    }

    public void setMachine_types(String machine_types) {
        this.machine_types = machine_types;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public int getMachine_price() {
        return machine_price;
    }

    public void setMachine_price(int machine_price) {
        this.machine_price = machine_price;
    }

    public String getMachine_number() {
        return machine_number;
    }

    public void setMachine_number(String machine_number) {
        this.machine_number = machine_number;
    }

    public String getMachine_user_time() {
        return machine_user_time;
    }

    public void setMachine_user_time(String machine_user_time) {
        this.machine_user_time = machine_user_time;
    }

    public String getMachine_order() {
        return machine_order;
    }

    public void setMachine_order(String machine_order) {
        this.machine_order = machine_order;
    }

    public String getMachine_type() {
        return machine_type;
    }

    public void setMachine_type(String machine_type) {
        this.machine_type = machine_type;
    }

    public int getMachine_entry_cost() {
        return machine_entry_cost;
    }

    public void setMachine_entry_cost(int machine_entry_cost) {
        this.machine_entry_cost = machine_entry_cost;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getMachine_logo() {
        return machine_logo;
    }

    public void setMachine_logo(String machine_logo) {
        this.machine_logo = machine_logo;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMachine_group_num() {
        return machine_group_num;
    }

    public void setMachine_group_num(String machine_group_num) {
        this.machine_group_num = machine_group_num;
    }

    public String getMachine_alias() {
        return machine_alias;
    }

    public void setMachine_alias(String machine_alias) {
        this.machine_alias = machine_alias;
    }

    public String getMachine_user_info() {
        return machine_user_info;
    }

    public void setMachine_user_info(String machine_user_info) {
        this.machine_user_info = machine_user_info;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getMachine_mp3() {
        return machine_mp3;
    }

    public void setMachine_mp3(String machine_mp3) {
        this.machine_mp3 = machine_mp3;
    }
}
