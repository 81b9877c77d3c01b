/*
 * Gson-annotated holder for four Strings whose keys match their field names. list and userMap are
 * kept as raw text rather than parsed structures, so any nested parsing is left to the caller.
 */
package talrovik.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankingJsonBean {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("list")
    private String list;
    @SerializedName("userMap")
    private String userMap;
    @SerializedName("info")
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserMap() {
        return userMap;
    }

    public void setUserMap(String userMap) {
        this.userMap = userMap;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
