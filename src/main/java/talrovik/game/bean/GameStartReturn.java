/*
 * Holds the server's reply to a game-start request and parses it from JSON. getStartGameReturnInfo
 * reads the top-level fields, builds a list of room occupants from "roomData" and a list of
 * popular-room machines from "machine_group_data", and fills a GameUserBean for the current
 * player. Current-player details, is_my_game and isCharter are filled only when is_gameUser is
 * "1". The nested beans are plain holders whose fields are filled by the parser, some only in
 * part. The remaining members are plain accessors.
 */
package talrovik.game.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 游戏接口返回数据
public class GameStartReturn {
    /**
     * Default for resultCode. The parser never changes it, so every parsed object carries -10
     * unless a caller sets another code.
     */
    public static final int CORRECT_CODE = -10;//接口调用正常时候的code

    private int resultCode = CORRECT_CODE; // 游戏后台返回code
    private GameUserBean gameUser;
    private String is_game;         //是否成功进入游戏状态
    private String info;            //游戏信息
    private String is_gameUser;     //是否有人在玩

    private String log_id;         // 上机记录id
    private String is_my_game;     // 当前是否自己上机
    private String user_cost_log_id;
    private String user_come_log_id;

    /**
     * Filled from the JSON key "cost", not "userCost".
     */
    private int userCost;          // 换币卡币量(剩余量)
    private String is_outline;     // 是否断网机器
    /**
     * After parsing, both lists are non-null ArrayLists that may be empty.
     */
    private List<RoomDataBean> roomData;
    private List<PositionDataBean> positionData;//热门房间数据

    public String getIs_outline() {
        return is_outline;
    }

    public void setIs_outline(String is_outline) {
        this.is_outline = is_outline;
    }

    /**
     * Stored only when is_gameUser is "1"; otherwise it stays null.
     */
    private String isCharter; // 是否是换币卡


    public String getIsCharter() {
        return isCharter;
    }

    public void setIsCharter(String isCharter) {
        this.isCharter = isCharter;
    }


    public int getUserCost() {
        return userCost;
    }

    public void setUserCost(int userCost) {
        this.userCost = userCost;
    }



    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public void setUser_come_log_id(String user_come_log_id) {
        this.user_come_log_id = user_come_log_id;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public void setUser_cost_log_id(String user_cost_log_id) {
        this.user_cost_log_id = user_cost_log_id;
    }

    public String getIs_my_game() {
        return is_my_game;
    }

    public void setIs_my_game(String is_my_game) {
        this.is_my_game = is_my_game;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }



    public GameUserBean getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUserBean gameUser) {
        this.gameUser = gameUser;
    }

    public String getIs_game() {
        return is_game;
    }

    public void setIs_game(String is_game) {
        this.is_game = is_game;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_gameUser() {
        return is_gameUser;
    }

    public void setIs_gameUser(String is_gameUser) {
        this.is_gameUser = is_gameUser;
    }

    public List<RoomDataBean> getRoomData() {
        return roomData;
    }

    public void setRoomData(List<RoomDataBean> roomData) {
        this.roomData = roomData;
    }

    public List<PositionDataBean> getPositionData() {
        return positionData;
    }

    public void setPositionData(List<PositionDataBean> positionData) {
        this.positionData = positionData;
    }

    /**
     * isCharter is not included in this text.
     */
    @Override
    public String toString() {
        return "GameStartReturn{" +
                "resultCode=" + resultCode +
                ", gameUser=" + gameUser +
                ", is_game='" + is_game + '\'' +
                ", info='" + info + '\'' +
                ", is_gameUser='" + is_gameUser + '\'' +
                ", log_id='" + log_id + '\'' +
                ", is_my_game='" + is_my_game + '\'' +
                ", user_cost_log_id='" + user_cost_log_id + '\'' +
                ", user_come_log_id='" + user_come_log_id + '\'' +
                ", userCost=" + userCost +
                ", is_outline='" + is_outline + '\'' +
                ", roomData=" + roomData +
                ", positionData=" + positionData +
                '}';
    }

    /**
     * Throws JSONException when originData is not a JSON object, when "roomData" or
     * "machine_group_data" is absent or not an array, or when is_gameUser is "1" and "gameUser" is
     * not a JSON object. An absent key yields "" from optString, and new JSONArray("") rejects it.
     */
    public static GameStartReturn getStartGameReturnInfo(String originData) throws JSONException {
        GameStartReturn gsr = new GameStartReturn();
        JSONObject jo = new JSONObject(originData);
        // optInt returns 0 when "cost" is absent and converts a numeric string, so "cost":"25"
        // gives 25.
        int cost = jo.optInt("cost");
        // optString returns "" rather than null for an absent key, so the equals check further
        // down cannot throw NullPointerException.
        String is_gameUser = jo.optString("is_gameUser");
        String is_game = jo.optString("is_game");
        // The nested arrays are read as their JSON text and parsed again into JSONArray below.
        String roomData = jo.optString("roomData");
        String positionData = jo.optString("machine_group_data");
        String info = jo.optString("info");
        String user_come_log_id = jo.optString("user_come_log_id");
        String user_cost_log_id = jo.optString("user_cost_log_id");
        String is_outline = jo.optString("is_outline");
        String isCharter = jo.optString("isCharter");

        JSONArray roomDataArray = new JSONArray(roomData);
        // Created for every response, so getGameUser() is never null even when nobody is playing;
        // its fields then stay null.
        GameUserBean gameUserBean = new GameUserBean();
        List<RoomDataBean> mRoomDataList = new ArrayList<>();
        // An element that is not a JSON object makes getJSONObject throw; the catch ends the loop
        // but keeps the entries already added. For example, [obj, 5, obj] gives a list of one
        // entry.
        try {
            for (int i = 0; i < roomDataArray.length(); i++) {
                RoomDataBean roomDataBean = new RoomDataBean();
                JSONObject resultObject = roomDataArray.getJSONObject(i);
                roomDataBean.setUser_img(resultObject.optString("user_img"));
                roomDataBean.setUser_nickname(resultObject.optString("user_nickname"));
                mRoomDataList.add(roomDataBean);
            }
        } catch (Exception e) {
        }

        // The same stop-at-first-bad-element handling applies to the popular-room list.
        JSONArray positionDataArray = new JSONArray(positionData);
        List<PositionDataBean> mPositionDataList = new ArrayList<>();
        try {
            for (int i = 0; i < positionDataArray.length(); i++) {
                PositionDataBean positionDataBean = new PositionDataBean();
                JSONObject resultObject = positionDataArray.getJSONObject(i);
                positionDataBean.setUser_img(resultObject.optString("user_img"));
                positionDataBean.setGrade_icon(resultObject.optString("grade_icon"));
                // A missing level gives 0, which the bean documents as undefined.
                positionDataBean.setLevel_num(resultObject.optInt("level_num"));
                positionDataBean.setMachine_id(resultObject.optString("machine_id"));
                positionDataBean.setMachine_number(resultObject.optString("machine_number"));
                positionDataBean.setMachine_alias(resultObject.optString("machine_alias"));
                mPositionDataList.add(positionDataBean);
            }
        } catch (Exception e) {
        }
        // Only the exact string "1" counts as someone playing; any other value, including an
        // absent key, skips the player parsing.
        if (is_gameUser.equals("1")) {
            //有人在玩时解析当前玩家数据
            String is_my_game = jo.optString("is_my_game");
            gsr.setIs_my_game(is_my_game);
            String game_user = jo.optString("gameUser");
            // "gameUser" is read as text and parsed as an object, so a missing or non-object value
            // throws out of the whole method.
            JSONObject gameUserObject = new JSONObject(game_user);
            gameUserBean.setUser_img(gameUserObject.optString("user_img"));
            gameUserBean.setUser_nickname(gameUserObject.optString("user_nickname"));
            gameUserBean.setGrade_icon(gameUserObject.optString("grade_icon"));
            gsr.setIsCharter(isCharter);
        }
        // These fields are set whatever is_gameUser is; is_my_game and isCharter were set only
        // inside the branch above.
        gsr.setUserCost(cost);
        gsr.setGameUser(gameUserBean);
        gsr.setInfo(info);
        gsr.setIs_game(is_game);
        gsr.setIs_gameUser(is_gameUser);
        gsr.setRoomData(mRoomDataList);
        gsr.setPositionData(mPositionDataList);
        gsr.setUser_come_log_id(user_come_log_id);
        gsr.setUser_cost_log_id(user_cost_log_id);
        // optString yields "" rather than null, so is_outline becomes "" when the key is absent.
        if (is_outline != null)
            gsr.setIs_outline(is_outline);
        return gsr;
    }

    /**
     * Current player. The parser fills only user_img, user_nickname and grade_icon; cost, cost1
     * and user_id keep their defaults.
     */
    public static class GameUserBean {
        private String grade_icon;
        private int cost;
        private int cost1;
        private String user_img;
        private String user_id;
        private String user_nickname;

        public String getGrade_icon() {
            return grade_icon;
        }

        public void setGrade_icon(String grade_icon) {
            this.grade_icon = grade_icon;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getCost1() {
            return cost1;
        }

        public void setCost1(int cost1) {
            this.cost1 = cost1;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * One machine in the popular-room list, parsed from each element of "machine_group_data".
     * showDumpPositionDialog in BaseFragment takes a machine_id and machine_alias of this kind.
     */
    public static class PositionDataBean {
        private String grade_icon; // 机器等级图标
        private String user_img;   // 玩家头像
        private String machine_id; // 机器id
        private String machine_alias;  // 机器别名
        private String machine_number;  // 机器名称
        private int level_num;     // 机器等级，0为未定义
        public String getMachine_alias() {
            return machine_alias;
        }
        public void setMachine_alias(String machine_alias) {
            this.machine_alias = machine_alias;
        }

        public String getMachine_number() {
            return machine_number;
        }
        public void setMachine_number(String machine_number) {
            this.machine_number = machine_number;
        }
        public String getGrade_icon() {
            return grade_icon;
        }
        public void setGrade_icon(String grade_icon) {
            this.grade_icon = grade_icon;
        }
        public String getUser_img() {
            return user_img;
        }
        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }
        public int getLevel_num() {
            return level_num;
        }
        public void setLevel_num(int level_num) {
            this.level_num = level_num;
        }
        public String getMachine_id() {
            return machine_id;
        }
        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        @Override
        public String toString() {
            return "PositionDataBean{" +
                    "machine_number='" + machine_number + '\'' +
                    ", grade_icon='" + grade_icon + '\'' +
                    ", user_img='" + user_img + '\'' +
                    ", machine_id='" + machine_id + '\'' +
                    ", machine_alias='" + machine_alias + '\'' +
                    ", level_num=" + level_num +
                    '}';
        }
    }

    /**
     * One room occupant. The parser fills user_img and user_nickname; user_id stays null.
     */
    public static class RoomDataBean {
        private String user_img;
        private String user_id;
        private String user_nickname;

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

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
