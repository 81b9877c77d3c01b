/*
 * Sends room and in-game order requests to a remote game server and turns each reply into a call
 * on an observer taken from NotificationCenter. Each request method builds a JSONObject, mostly
 * from the current user's data in BaseAppModel's user model, posts it as the single form field
 * mapStr, and sends the string reply to success or failure callbacks. The two log ids are static,
 * so every GameModel instance shares them. A successful room order reply stores them, and later
 * room orders of some types send them back. Results arrive asynchronously and only through the
 * observers, never as return values.
 */
package talrovik.model;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import talrovik.Utilities.Logger;
import talrovik.Utilities.SPUtil;
import talrovik.enums.GameOrderType;
import talrovik.enums.GameRoomOrderType;
import talrovik.game.bean.GameStartReturn;
import talrovik.notificationframe.callback.game.GetGameRechargeListCallBack;
import talrovik.notificationframe.callback.game.OnGameOrderCallBack;
import talrovik.notificationframe.callback.game.OnGameRoomOrderCallBack;
import talrovik.notificationframe.callback.game.PostDownWWCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GameModel extends BaseModel {


    public GameModel(Application application) {
        super(application);
    }

    /**
     * 游戏请求接口
     *
     * @param type
     */
    public void postGameRoomOrder(GameRoomOrderType type) {
        // Builds a room order for the user's current machine and group; the state field carries
        // the type's index, except for index 4.
        JSONObject tankParams = new JSONObject();
        // Index as text, e.g. an index of 1 gives "1".
        String state = "" + type.getIndex();
        try {
            tankParams.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            tankParams.put("openid", SPUtil.getUserWXopenId(context));
            tankParams.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            tankParams.put("machine_group_num", BaseAppModel.INSTANCE.userModel().getGroupCode());
            // Index -1 sends both stored log ids and index -2 only the cost id; while a stored id
            // is still null, JSONObject.put drops the key rather than sending a null.
            if (type.getIndex() == -1) {
                tankParams.put("user_come_log_id", getUser_come_log_id());
                tankParams.put("user_cost_log_id", getUser_cost_log_id());
            }
            if (type.getIndex() == -2) {
                tankParams.put("user_cost_log_id", getUser_cost_log_id());
            }
            // Index 4 sends the card id and the fixed state "1" instead of its own index, so the
            // server sees a state of 1 for this order.
            if (type.getIndex() == 4) {
                tankParams.put("reactivity_id", BaseAppModel.INSTANCE.userModel().getCharterCardId());//周卡id
                tankParams.put("state", "1");
            } else
                tankParams.put("state", state);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON travels as the text of one form parameter, not as a JSON body.
        OkHttpUtils.post().url("https://game.example/web/" + "doll_updateDollData.do").addParams("mapStr", tankParams.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGameRoomOrder", "onError=" + e.getMessage());
                        // Transport failures report an empty code and info, with the type index as
                        // text so the observer can tell which order failed.
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                .onGameRoomOrderFail("", "", "" + type.getIndex());

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("postGameRoomOrder", "response=" + response);
                        JSONObject jsonObject = null;
                        try {
                            // The literal body "error" and an empty body are both treated as
                            // failure before any JSON parsing.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                        .onGameRoomOrderFail("", "", "" + type.getIndex());
                                return;
                            }
                            jsonObject = new JSONObject(response);
                            String cost = "0";
                            try {
                                cost = jsonObject.optString("cost");
                            } catch (Exception e) {
                            }
                            String serviceTime = "";
                            try {
                                serviceTime = jsonObject.optString("service_time");
                            } catch (Exception e) {
                            }
                            // The log ids are stored only when non-blank after trimming, so a
                            // reply without them keeps the earlier values for the next order of
                            // type -1 or -2.
                            GameStartReturn gameStartReturn = GameStartReturn.getStartGameReturnInfo(response);
                            if (gameStartReturn.getUser_come_log_id() != null && !gameStartReturn.getUser_come_log_id().trim().equals(""))
                                setUser_come_log_id(gameStartReturn.getUser_come_log_id().trim());
                            if (gameStartReturn.getUser_cost_log_id() != null && !gameStartReturn.getUser_cost_log_id().trim().equals(""))
                                setUser_cost_log_id(gameStartReturn.getUser_cost_log_id().trim());

                            // is_game decides the outcome: empty, "0" or "2" go to the success
                            // branch, "-2" gives code "888", and anything else gives "666".
                            String isGame = gameStartReturn.getIs_game();
                            if (TextUtils.isEmpty(isGame) || TextUtils.equals(isGame, "0") || TextUtils.equals(isGame, "2")) {
                                // Success needs a non-empty is_gameUser: "1" becomes true and any
                                // other value false. Index 4 is reported as START_GAME, so
                                // observers handle the card start like a normal start.
                                if (!TextUtils.isEmpty(gameStartReturn.getIs_gameUser()))
                                    NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                            .onGameRoomOrderSuc(BaseAppModel.INSTANCE.userModel().getProductId(), (type.getIndex() == 4 ? GameRoomOrderType.START_GAME : type), gameStartReturn.getIs_gameUser().equals("1"), gameStartReturn.getIs_game(), gameStartReturn, serviceTime, cost);
                                else
                                    NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                            .onGameRoomOrderFail("", "", "" + type.getIndex());

                            } else if (TextUtils.equals(isGame, "-2")) {
                                // The server's info text is passed on with code "888" so the
                                // observer can show it.
                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                        .onGameRoomOrderFail("888", gameStartReturn.getInfo(), "" + type.getIndex());
                            } else {
                                // Any other is_game value, e.g. "1", ends here with code "666".
                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                        .onGameRoomOrderFail("666", gameStartReturn.getInfo(), "" + type.getIndex());
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON ends here and is reported like a transport
                            // failure.
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                    .onGameRoomOrderFail("", "", "" + type.getIndex());
                        }
                    }
                });

    }

    /**
     *游戏请求 接口 游戏外 楼外
     * @param type
     */
    public void postGameRoomOrder(GameRoomOrderType type,String product_id) {
        // Room order aimed at a given machine: machine_id is the passed product id, and
        // machine_id_come is the user's current product id from the user model.
        JSONObject tankParams = new JSONObject();
        try {
            tankParams.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            tankParams.put("openid", SPUtil.getUserWXopenId(context));
            tankParams.put("machine_id", product_id);
            tankParams.put("machine_id_come", BaseAppModel.INSTANCE.userModel().getProductId());
            tankParams.put("state",  "" + type.getIndex());
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            // Only index 3 sends the stored log ids, and as above, a null id is left out.
            if (type.getIndex() == 3) {
                tankParams.put("user_come_log_id", getUser_come_log_id());
                tankParams.put("user_cost_log_id", getUser_cost_log_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("postGameRoomOrder", "url=" + "https://game.example/web/" + "doll_updateDollData.do" + tankParams.toString());
        OkHttpUtils.post().url("https://game.example/web/" + "doll_updateDollData.do").addParams("mapStr", tankParams.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGameRoomOrder", "onError=" + e.getMessage());
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                .onGameRoomOrderFail("", "", "" + type.getIndex());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("postGameRoomOrder", "response=" + response);
                        // Any reply, including "error" or an empty body, is reported as success
                        // with no data.
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class)
                                .onGameRoomOrderSuc();

                    }
                });

    }


    /**
     * Sends an in-game command: the order type's index goes out as message, and the reply's
     * status, cionCount and cost strings are handed to OnGameOrderCallBack together with the type.
     */
    public void postGameOrder(GameOrderType gameOrderType, final String url) {
        JSONObject tankParams = new JSONObject();

        try {
            tankParams.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            tankParams.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            tankParams.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            tankParams.put("message", "" + gameOrderType.getIndex());
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            // Math.random() is in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and the cast
            // yields a six-digit number, e.g. r=0.5 gives 550000.
            tankParams.put("rand", (int) ((Math.random() * 9 + 1) * 100000));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("postGameOrder", "url=" + url + " params=" + tankParams.toString());
        OkHttpUtils.post().url(url).addParams("mapStr", tankParams.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                .onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("postGameOrder", "response" + response);
                            // On an empty or "error" reply, MJ_OPEN_FIRE gets its own callback
                            // instead of the generic failure.
                            if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                                if (gameOrderType == GameOrderType.MJ_OPEN_FIRE)
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                            .onGameOrderOpenFires();
                                else
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                            .onGameOrderFail();
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // optString turns absent keys into empty strings, so the observer
                            // always gets three non-null strings.
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                    .onGameOrderSuc(jsonObject.optString("status"), jsonObject.optString("cionCount"), jsonObject.optString("cost"), gameOrderType);

                        } catch (Exception e) {
                            // Catches parse errors and also any exception thrown by the success
                            // observer, both ending in onGameOrderFail.
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                    .onGameOrderFail();
                        }
                    }
                });
    }


    /**
     * Settlement variant of postGameOrder: it also sends catchPower as obtainCoin and, when given
     * a place, the game URL with the machine type and position.
     */
    public void postGameOrder(GameOrderType gameOrderType, final String url, int catchPower, String game_url_palce) {
        JSONObject tankParams = new JSONObject();

        try {
            tankParams.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            tankParams.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            tankParams.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            // Sent as decimal text, e.g. a catchPower of 35 becomes "35".
            tankParams.put("obtainCoin", String.valueOf(catchPower));
            tankParams.put("message", "" + gameOrderType.getIndex());
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            tankParams.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
            // The three extra fields are added only for a non-null, non-empty place, so passing
            // null or "" gives the same order without them.
            if (game_url_palce != null && !game_url_palce.isEmpty()){
                tankParams.put("game_url",game_url_palce);
                tankParams.put("machine_types", BaseAppModel.INSTANCE.userModel().getMachineTypes());
                tankParams.put("machine_position",BaseAppModel.INSTANCE.userModel().getMachinePosition());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("结算",url + "?mapStr=" + tankParams.toString());
        OkHttpUtils.post().url(url).addParams("mapStr", tankParams.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                .onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                                if (gameOrderType == GameOrderType.MJ_OPEN_FIRE)
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                            .onGameOrderOpenFires();
                                else
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                            .onGameOrderFail();
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // Only MJ_SELECT_ICON and MJ_OUT_MONEY are reported on a parsed reply;
                            // for any other type a valid reply produces no callback.
                            if (gameOrderType == GameOrderType.MJ_SELECT_ICON || gameOrderType == GameOrderType.MJ_OUT_MONEY)
                                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                        .onGameOrderSuc(jsonObject.optString("status"), jsonObject.optString("cionCount"), jsonObject.optString("cost"), gameOrderType);

                        } catch (Exception e) {
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class)
                                    .onGameOrderFail();
                        }
                    }
                });
    }

    /**
     * Fetches the recharge list with no parameters and hands the raw reply text to the observer
     * unparsed.
     */
    public void getGameRechargeListList() {
        OkHttpUtils.post().url("https://game.example/web/" + "myBabyCurrency_getUtilRechargeList.do").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class)
                                .onGetGameRechargeListFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class)
                                .onGetGameRechargeListSuc(response);
                    }
                });
    }

    /**
     * Static, so they outlive any one GameModel and are shared by all instances; they stay null
     * until a room order reply supplies them.
     */
    private static String user_come_log_id = null;
    private static String user_cost_log_id = null;

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public void setUser_cost_log_id(String user_cost_log_id) {
        GameModel.user_cost_log_id = user_cost_log_id;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public void setUser_come_log_id(String user_come_log_id) {
        GameModel.user_come_log_id = user_come_log_id;
    }

    /**
     * 游戏查询
     *
     * @param message           游戏状态
     * @param machine_id        当前设备id
     * @param machine_alias     当前设备别名
     * @param user_id           用户id
     */
    public void dollOperation_Tan(String message, String machine_id, String machine_alias, String user_id) {

        // Sends a grab command with caller-supplied ids plus the user code from the user model,
        // and reports the reply's message and cost as a finished step.
        JSONObject tankParams = new JSONObject();
        try {
            tankParams.put("message", "" + message);
            tankParams.put("machine_id", machine_id);
            tankParams.put("machine_alias", machine_alias);
            tankParams.put("user_id", user_id);
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url("https://game.example/web/" + "doll_ZhuaWaWa.do")
                .addParams("mapStr", tankParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGoInAndOut---", "onError: " + e.getMessage());
                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // No "error" check is made here; a non-JSON body throws and is
                            // reported through onPostDownWWFail.
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("message");
                            String consumeCoin = jsonObject.optString("cost");
                            // The coin count argument is fixed at "0"; only CheckPostDownStatus
                            // passes a real count.
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWSuc(msg, "0", consumeCoin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                        }
                    }
                });
    }

    /**
     * 游戏状态查询
     * @param message           游戏状态
     * @param machine_id        当前设备id
     * @param machine_alias     当前设备别名
     * @param user_id           用户id
     */
    public void CheckPostDownStatus(final String message, String machine_id, String machine_alias, String user_id, String sign) {
        // Polls the grab status; sign is sent with the order, and message is final because the
        // delayed Runnable below captures it.
        JSONObject tankParams = new JSONObject();
        try {
            tankParams.put("message", "" + message);
            tankParams.put("machine_id", machine_id);
            tankParams.put("sign", sign);
            tankParams.put("machine_alias", machine_alias);
            tankParams.put("user_id", user_id);
            tankParams.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url("https://game.example/web/" + "doll_ZhuaWaWa.do")
                .addParams("mapStr", tankParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("检测抓娃娃状态---", "onError: " + e.getMessage());
                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("检测抓娃娃状态---", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String cionCount = jsonObject.optString("cionCount");
                            // A status of "-1" is checked first, so it fails the check whatever
                            // cionCount says.
                            if (jsonObject.optString("status").equals("-1")) {
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                            } else if (cionCount.equals("0")) {
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish(cionCount);
                            } else if (cionCount.equals("2")) {
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish(cionCount);
                            } else {
                                //延迟2秒后回调
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any other count, e.g. "1", lands here and is reported
                                        // 2000 ms later with the original message; the Handler
                                        // posts to the Looper of the thread that ran this
                                        // callback.
                                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWSuc(message, cionCount, "0");
                                    }
                                }, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Non-JSON replies, including "error", fail the check.
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();

                        }
                    }
                });
    }

}
