/*
 * Binds five list_* keys to differently named Java fields through Gson @SerializedName, plus an
 * unannotated extStuff that is matched by its own name. The accessors only store and return
 * Strings.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class Recharge {

    @SerializedName("list_id")
    private String id;
    /**
     * The key "list_label" goes into a field spelled lable, and the getter and setter keep that
     * spelling.
     */
    @SerializedName("list_label")
    private String lable;
    @SerializedName("list_get_num")
    private String getNum;
    @SerializedName("list_name")
    private String name;
    /**
     * Stored as text, so arithmetic needs a parse first; it is null when the key is absent.
     */
    @SerializedName("list_close_money")
    private String costMoney;
    private String extStuff;

    public String getExtStuff() {
        return extStuff;
    }

    public void setExtStuff(String extStuff) {
        this.extStuff = extStuff;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(String costMoney) {
        this.costMoney = costMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGetNum() {
        return getNum;
    }

    public void setGetNum(String getNum) {
        this.getNum = getNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
