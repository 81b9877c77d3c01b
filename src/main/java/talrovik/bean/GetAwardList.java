/*
 * Parses a response holding code, info and a dataList array into a GetAwardList whose list has one
 * UserItemBean per readable array item. getBanDanList reads the outer object with org.json,
 * re-reads dataList as its own array, then hands each item's text to GsonUtils for conversion.
 * UserItemBean is a plain static nested holder of one log row.
 */
package talrovik.bean;

import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardList {

    private String code;
    private String info;
    /**
     * getBanDanList fills this with a fresh ArrayList, so on that path it is never null, though it
     * may be empty.
     */
    private List<UserItemBean> dataList;


    public List<UserItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserItemBean> dataList) {
        this.dataList = dataList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    /**
     * Static, so it can be created without an enclosing GetAwardList instance.
     */
    public static class UserItemBean {
        private String log_id;

        private String user_id;
        /**
         * user_code and user_prize_num are ints that read 0 until set.
         */
        private int user_code;
        private int user_prize_num;
        private String lrsj;
        private String zt;


        private String log_type;//类别


        private String machine_logo;//娃娃机图标

        private int log_num;//变更数量
        private String machine_name;//	娃娃机名称


        public String getMachine_name() {
            return machine_name;
        }

        public void setMachine_name(String machine_name) {
            this.machine_name = machine_name;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getUser_prize_num() {
            return user_prize_num;
        }

        public void setUser_prize_num(int user_prize_num) {
            this.user_prize_num = user_prize_num;
        }

        public String getLog_type() {
            return log_type;
        }

        public void setLog_type(String log_type) {
            this.log_type = log_type;
        }

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public String getMachine_logo() {
            return machine_logo;
        }

        public void setMachine_logo(String machine_logo) {
            this.machine_logo = machine_logo;
        }

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }


    public static GetAwardList getBanDanList(String json) throws JSONException {
        // Malformed outer text throws JSONException to the caller; nothing is caught here.
        JSONObject jsonObject = new JSONObject(json);
        List<UserItemBean> list = new ArrayList<>();
        GetAwardList banDanList = new GetAwardList();
        // optString yields the dataList value as text, or an empty string when the key is absent.
        // The JSONArray constructor then rejects that text with JSONException, so a missing
        // dataList fails the whole call rather than giving an empty list.
        String dataList = jsonObject.optString("dataList");
        JSONArray jsonArray = new JSONArray(dataList);
        // Parsing stops at the first item that fails; items read so far are kept
        try {
            // Example: with three items where the second cannot be converted, the list ends with
            // only the first, and the third is never tried.
            for (int i = 0; i < jsonArray.length(); i++) {
                UserItemBean bean = GsonUtils.fromJson(jsonArray.getString(i), UserItemBean.class);
                list.add(bean);
            }
        } catch (Exception e) {
        }
            // optString gives empty strings for a missing code or info, so these setters receive
            // "" rather than null.
            banDanList.setCode(jsonObject.optString("code"));
            banDanList.setInfo(jsonObject.optString("info"));
            banDanList.setDataList(list);
            return banDanList;
        }
}
