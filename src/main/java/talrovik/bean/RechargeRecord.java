/*
 * One recharge history row: all six String fields carry Gson @SerializedName, so the JSON keys
 * stay fixed even if the Java names change. The accessors only store and return the values.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class RechargeRecord {

    @SerializedName("list_id")
    private String listId;
    /**
     * Both count values are Strings, so summing them needs a parse, and that parse fails on null
     * or non-digit text.
     */
    @SerializedName("recharge_num")
    private String rechargeNum;
    /**
     * Mapped as raw text with no date parsing, so sorting by it compares characters only.
     */
    @SerializedName("lrsj")
    private String rechargeTime;
    @SerializedName("recharge_id")
    private String rechargeId;
    @SerializedName("recharge_get_num")
    private String rechargeGetNum;
    @SerializedName("recharge_content")
    private String rechargeContent;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getRechargeNum() {
        return rechargeNum;
    }

    public void setRechargeNum(String rechargeNum) {
        this.rechargeNum = rechargeNum;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getRechargeGetNum() {
        return rechargeGetNum;
    }

    public void setRechargeGetNum(String rechargeGetNum) {
        this.rechargeGetNum = rechargeGetNum;
    }

    public String getRechargeContent() {
        return rechargeContent;
    }

    public void setRechargeContent(String rechargeContent) {
        this.rechargeContent = rechargeContent;
    }
}
