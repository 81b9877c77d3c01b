/*
 * Turns a ranking JSON response into a BanDanList with code and info strings, a list of per-user
 * rows and a separate userMap record. getBanDanList parses the text with org.json and hands each
 * piece to GsonUtils.fromJson. It numbers every row's ranking by the row's place in the array.
 * GameUserItemBean and GameUserMap have the same fields: the first is used for dataList rows and
 * the second for the single userMap object.
 */
package talrovik.bean;

import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * code and info are kept as raw strings, and nothing in this class checks them for a success
 * value.
 */
public class BanDanList {

    private String code;
    private String info;
    /**
     * Rows keep array order, and getBanDanList sets each row's user_ranking to its index plus one.
     */
    private List<GameUserItemBean> dataList;
    /**
     * One record decoded from the response's userMap object, kept apart from the ranked rows.
     */
    private GameUserMap userMap;


    public List<GameUserItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<GameUserItemBean> dataList) {
        this.dataList = dataList;
    }

    public GameUserMap getUserMap() {
        return userMap;
    }

    public void setUserMap(GameUserMap userMap) {
        this.userMap = userMap;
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
     * One dataList row, built by GsonUtils.fromJson from a single array element.
     */
    public static class GameUserItemBean {
        private int log_num;//助力数量
        private int user_ranking;//用户排名
        private int num;//助力数量
        private String user_img;
        private int user_code;
        private String user_nickname;
        private String user_id;
        private int user_prize_num;

        public int getUser_ranking() {
            return user_ranking;
        }

        public void setUser_ranking(int user_ranking) {
            this.user_ranking = user_ranking;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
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

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }

    /**
     * Same fields as GameUserItemBean, but decoded from the userMap object; its user_ranking keeps
     * whatever the JSON holds, because only rows are renumbered.
     */
    public static class GameUserMap {
        private String user_nickname;
        private String user_img;
        private int user_ranking;//用户排名
        private int user_code;
        private String user_id;
        private int num;//助力数量
        private int log_num;//助力数量
        private int user_prize_num;

        public int getUser_ranking() {
            return user_ranking;
        }

        public void setUser_ranking(int user_ranking) {
            this.user_ranking = user_ranking;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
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

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }

    /**
     * Throws JSONException when data is not a JSON object or dataList is not JSON array text. A
     * missing dataList key gives optString's empty-string default, which new JSONArray also
     * rejects.
     */
    public static BanDanList getBanDanList(String data) throws JSONException {

        JSONObject jsonObject = new JSONObject(data);
        List<GameUserItemBean> dataLists = new ArrayList<>();
        BanDanList banDanList = new BanDanList();

        GameUserMap gameUserMap;
        String dataList;
        String userMap = jsonObject.optString("userMap");
        // Whatever GsonUtils returns for the userMap text is stored as is, without a check.
        gameUserMap = GsonUtils.fromJson(userMap, GameUserMap.class);
        dataList = jsonObject.optString("dataList");
        JSONArray jsonArray = new JSONArray(dataList);

        // Any exception while converting a row ends the loop silently, and rows added before it
        // are kept. For example, if row 2 of 3 fails, the list holds only row 1, ranked 1, and the
        // method still returns normally.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameUserItemBean gameUserItemBean = GsonUtils.fromJson(jsonArray.getString(i), GameUserItemBean.class);
                // Ranking is replaced by the row's place (from 1). Any ranking sent in the row is
                // discarded.
                gameUserItemBean.setUser_ranking(i + 1);
                dataLists.add(gameUserItemBean);
            }
        } catch (Exception e) {
        }
        // optString gives empty strings for absent code or info keys, so these two fields are
        // never null.
        banDanList.setCode(jsonObject.optString("code"));
        banDanList.setInfo(jsonObject.optString("info"));
        banDanList.setUserMap(gameUserMap);
        banDanList.setDataList(dataLists);
        return banDanList;
    }
}
