/*
 * Drives a claw-machine game screen by sending form posts with OkHttpUtils and publishing each
 * outcome through LiveData fields that the UI observes. Every request turns a JSONObject into the
 * single form parameter mapStr, and the callbacks parse the reply and call postValue, which is
 * valid from any thread. Room actions all go to one endpoint, told apart by the state value, and
 * the request id carries the action type back to gameRoomDataResponse for routing. Entry and cost
 * log ids returned by the server are kept in static fields and sent back when leaving. Every
 * LiveData is created only in its getter, so a getter must run before the matching request
 * completes.
 */
package talrovik.game;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.ToastUtils;
import talrovik.bean.CoinAndSwingBean;
import talrovik.bean.DollMachineBean;
import talrovik.bean.GameItem;
import talrovik.bean.GeneralBean;
import talrovik.enums.GameRoomOrderType;
import talrovik.game.bean.GameStartReturn;
import talrovik.notificationframe.callback.game.OnGameOrderCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;
import talrovik.tuibiji.bean.ChatBean;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an architecture-components ViewModel, one instance outlives configuration changes, and its
 * LiveData fields keep the last posted value for new observers.
 */
public class GameViewModel extends ViewModel {
    private static final String TAG = "GameViewModel";

    private MutableLiveData<List<ChatBean>> chatRecordLiveData;//聊天记录
    private MutableLiveData<String> anouncementStr;  //公告
    private MutableLiveData<GameStartReturn> intoRoomLiveData;  //进入房间
    private MutableLiveData<GameStartReturn> refreshRoomLiveData;//刷新匹配的娃娃机组信息
    private MutableLiveData<GameStartReturn> signOutRoomLiveData;//退出房间
    private MutableLiveData<GameStartReturn> upMachineLiveData; //上机
    private MutableLiveData<GameStartReturn> downMachineLiveData;   //下机
    private MutableLiveData<String> rechargeLiveData;   //充值
    private MutableLiveData<CoinAndSwingBean> gameOrderLiveData; //口袋镜像游戏-开始游戏返回信息
    private MutableLiveData<DollMachineBean> operationDollLiveData;  //口袋镜像游戏操作
    /**
     * Static, so both ids are shared by every GameViewModel instance and outlive any single
     * screen. They stay null until a room reply carries a non-blank value.
     */
    private static String user_come_log_id;
    private static String user_cost_log_id;

    /**
     * These are instance accessors over static state: a value set through one ViewModel is what
     * every other instance reads.
     */
    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public void setUser_cost_log_id(String user_cost_log_id) {
        GameViewModel.user_cost_log_id = user_cost_log_id;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public void setUser_come_log_id(String user_come_log_id) {
        GameViewModel.user_come_log_id = user_come_log_id;
    }

    //口袋镜像-抓娃娃拉线操作
    public MutableLiveData<DollMachineBean> getOperationDollLiveData() {
        // The field is created on first call. dollOperation posts to this field, so this getter
        // has to be called before any of its replies arrive.
        if (operationDollLiveData == null) {
            operationDollLiveData = new MutableLiveData<>();
        }
        return operationDollLiveData;
    }

    /**
     * 娃娃拉线
     */
    public void operationDoll(IWebview webview, GameItem item, int message) {
        // Sends the same fields as dollOperation, but through the page script in the web view
        // instead of HTTP. The message goes as a string, so 3 becomes "3". Any failure, including
        // a null item or web view, is only printed and nothing is published.
        try {
            JSONObject object = new JSONObject();
            object.put("message", String.valueOf(message));
            object.put("user_id", item.getUser_id());
            object.put("machine_id", item.getMachine_id());
            object.put("user_code", item.getUser_code());
            object.put("machine_alias", item.getMachine_alias());
            //调用js
            webview.loadUrl("javascript:operationWaWa( " + object.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a grab or move command and reports the outcome on operationDollLiveData. Every result
     * is tagged with the message, so observers can tell which command it answers, and every kind
     * of failure yields a bean with result code -10.
     */
    public void dollOperation(final int message, GameItem item) {
        // With no item, no request is sent and nothing is posted.
        if (item == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("message", String.valueOf(message));
            object.put("machine_id", item.getMachine_id());
            object.put("machine_alias", item.getMachine_alias());
            object.put("user_id", item.getUser_id());
            object.put("user_code", item.getUser_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.example/DaiShu_Web/doll_ZhuaWaWa.do";
        Log.e(TAG, "params =" + object.toString() + " url=" + url);
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure a -10 result is built so the UI still hears back
                        // for this command.
                        DollMachineBean bean = new DollMachineBean();
                        bean.setOperationType(message);
                        bean.setResultCode(-10);
                        operationDollLiveData.postValue(bean);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response=" + response);
                        try {
                            // A body that is not JSON, such as an empty one, throws here and falls
                            // to the -10 branch in the catch below.
                            JSONObject responseObject = new JSONObject(response);
                            String status = responseObject.optString("status");
                            // A status of -1 from the server is mapped to the same -10 code as a
                            // local failure.
                            if (status.equals("-1")) {
                                DollMachineBean bean = new DollMachineBean();
                                bean.setOperationType(message);
                                bean.setResultCode(-10);
                                operationDollLiveData.postValue(bean);
                            } else {
                                // The whole reply is mapped onto DollMachineBean. If that yields
                                // null, null is still posted, so observers have to allow for it.
                                DollMachineBean bean = GsonUtils.fromJson(response, DollMachineBean.class);
                                if (bean != null) {
                                    bean.setOperationType(message);
                                }
                                operationDollLiveData.postValue(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DollMachineBean bean = new DollMachineBean();
                            bean.setOperationType(message);
                            bean.setResultCode(-10);
                            operationDollLiveData.postValue(bean);
                        }
                    }
                });

    }

    public MutableLiveData<List<ChatBean>> getChatRecordLiveData() {  //聊天室 - 聊天记录
        if (chatRecordLiveData == null) {
            chatRecordLiveData = new MutableLiveData<>();
        }
        return chatRecordLiveData;
    }

    public MutableLiveData<String> getAnouncementStr() {  //聊天室 - 公告
        if (anouncementStr == null) {
            anouncementStr = new MutableLiveData<>();
        }
        return anouncementStr;
    }

    public MutableLiveData<GameStartReturn> getIntoRoomLiveData() {  //进入房间
        if (intoRoomLiveData == null) {
            intoRoomLiveData = new MutableLiveData<GameStartReturn>();
        }
        return intoRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getRefreshRoomLiveData() {  //刷新房间
        if (refreshRoomLiveData == null) {
            refreshRoomLiveData = new MutableLiveData<GameStartReturn>();
        }
        return refreshRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getObtainMachineLiveData() {  //拿到机器
        if (upMachineLiveData == null) {
            upMachineLiveData = new MutableLiveData<GameStartReturn>();
        }
        return upMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getDownMachineLiveData() {  //下机
        if (downMachineLiveData == null) {
            downMachineLiveData = new MutableLiveData<GameStartReturn>();
        }
        return downMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getSignOutRoomLiveData() { //退出房间
        if (signOutRoomLiveData == null) {
            signOutRoomLiveData = new MutableLiveData<GameStartReturn>();
        }
        return signOutRoomLiveData;
    }

    public MutableLiveData<String> getRechargeLiveData() { //充值列表，每次获取都会重新请求
        if (rechargeLiveData == null) {
            rechargeLiveData = new MutableLiveData<String>();
        }
        // The field exists before the request starts, so the callback always has a target.
        // Observing twice through this getter sends two requests.
        getGameRechargeList();
        return rechargeLiveData;
    }

    public MutableLiveData<CoinAndSwingBean> getGameOrderLiveData() { //口袋镜像游戏开始游戏返回信息
        if (gameOrderLiveData == null) {
            gameOrderLiveData = new MutableLiveData<>();
        }
        return gameOrderLiveData;
    }

    /**
     * 口袋镜像游戏-进入房间,定时刷新，拿到机器，下机 ，退出房间
     *
     * @param roomOrderType 游戏的房间操作类型
     */
    public void postGameRoomOrder(final int roomOrderType, GameItem startItem) {
        // With no item, user id, machine id or user code, no request is sent and no LiveData
        // changes. An empty openid is still allowed.
        if (startItem == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            if (TextUtils.isEmpty(startItem.getUser_id())) {
                return;
            }
            object.put("user_id", startItem.getUser_id());
            object.put("openid", startItem.getUserWxOpenId());
            if (TextUtils.isEmpty(startItem.getMachine_id())) {
                return;
            }
            object.put("machine_id", startItem.getMachine_id());
            object.put("machine_id_come", startItem.getMachine_id());
            // state carries the action type as a string, and this is what distinguishes room
            // actions on the shared endpoint.
            object.put("state", String.valueOf(roomOrderType));
            if (TextUtils.isEmpty(startItem.getUser_code())) {
                return;
            }
            object.put("user_code", startItem.getUser_code());
            //-1 和 -2 时附带之前记录的日志 id
            if (roomOrderType == GameRoomOrderType.OUT_ROOM.getIndex()) {
                object.put("user_come_log_id", getUser_come_log_id());
                object.put("user_cost_log_id", getUser_cost_log_id());
            }
            if (roomOrderType == GameRoomOrderType.OUT_GAME.getIndex()) {
                object.put("user_cost_log_id", getUser_cost_log_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://app.example/DaiShu_Web/doll_updateDollData.do";
        Log.d(TAG, "RoomOrder URL=" + url + " params=" + object.toString());
        // The request id is set to the action type, so both callbacks receive it as id and route
        // on it.
        OkHttpUtils.post()
                .id(roomOrderType)
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError id=" + id + call.toString() + e.getMessage());
                        GameStartReturn startReturn = new GameStartReturn();
                        // On a failure the result code is the action type itself, not a fixed
                        // error code. The empty bean goes to the same LiveData a success would
                        // use.
                        startReturn.setResultCode(id);
                        gameRoomDataResponse(id, startReturn);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // An empty body or the literal text error is treated the same way as a
                            // network failure.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                GameStartReturn startReturn = new GameStartReturn();
                                startReturn.setResultCode(id);
                                gameRoomDataResponse(id, startReturn);
                            } else {
                                GameStartReturn startReturn = GameStartReturn.getStartGameReturnInfo(response);
                                // Log ids are trimmed and stored only when non-blank. A reply
                                // without them keeps the earlier ids for later exit calls.
                                if (startReturn.getUser_come_log_id() != null && !startReturn.getUser_come_log_id().trim().equals("")) {
                                    setUser_come_log_id(startReturn.getUser_come_log_id().trim());
                                }
                                if (startReturn.getUser_cost_log_id() != null && !startReturn.getUser_cost_log_id().trim().equals("")) {
                                    setUser_cost_log_id(startReturn.getUser_cost_log_id().trim());
                                }
                                gameRoomDataResponse(id, startReturn);
                            }
                        } catch (JSONException e) {
                            // When parsing fails, nothing is posted for this action.
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Routes a room reply to the LiveData for its action type, and an unknown type is dropped. The
     * target field must already exist through its getter; for example, a START_GAME reply posts to
     * the field behind getObtainMachineLiveData.
     */
    private void gameRoomDataResponse(int roomOrderType, GameStartReturn startReturn) {
        if (roomOrderType == GameRoomOrderType.ENTERING_THE_ROOM.getIndex()) {  //进入房间
            intoRoomLiveData.postValue(startReturn);
        } else if (roomOrderType == GameRoomOrderType.TIMED_REFRESH.getIndex()) {    //定时刷新
            refreshRoomLiveData.postValue(startReturn);
        } else if (roomOrderType == GameRoomOrderType.START_GAME.getIndex()) {    //拿到机器
            upMachineLiveData.postValue(startReturn);
        } else if (roomOrderType == GameRoomOrderType.OUT_GAME.getIndex()) {    //下机
            downMachineLiveData.postValue(startReturn);
        } else if (roomOrderType == GameRoomOrderType.OUT_ROOM.getIndex()) {    //退出房间
            signOutRoomLiveData.postValue(startReturn);
        }
    }

    /**
     * 查询聊天记录
     */
    public void queryChat(String machineId, String machine_group_num) {
        // An empty machine id sends no request.
        if (TextUtils.isEmpty(machineId)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("machine_id", machineId);
            object.put("machine_group_num", machine_group_num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://app.example/DaiShu_Web/doll_findMsg.do";
        Log.e(TAG, "queryChat params machine_id：" + machineId + " machine_group_num：" + machine_group_num + " URL=" + url);
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored, so the chat list and announcement keep their previous
                    // values.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e(TAG, "queryChat--> response- " + response);
                            // An empty body or the literal text error is dropped without updating
                            // anything.
                            if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                                return;
                            }
                            List<ChatBean> user_text_infoList = new ArrayList<>();
                            JSONObject responseObject = new JSONObject(response);
                            // When infoList is missing, the array parse below fails, so neither
                            // the announcement nor the chat list is posted.
                            String infoList = responseObject.optString("infoList");
                            try {
                                JSONArray array = new JSONArray(infoList);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    ChatBean bean = new ChatBean();
                                    bean.setTalk(jsonObject.optString("info_text"));
                                    bean.setName(jsonObject.optString("user_nickname"));
                                    bean.setHeaderUrl(jsonObject.optString("user_img"));
                                    bean.setInfo_id(jsonObject.optString("info_id"));
                                    user_text_infoList.add(bean);
                                }
                                // The announcement comes from info_data and is posted before the
                                // chat list.
                                String tip = responseObject.optString("info_data");    //获取到提示信息  滚动公告

                                anouncementStr.postValue(tip);
                                chatRecordLiveData.postValue(user_text_infoList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception error) {
                            // Other failures, such as a body that is not a JSON object, are only
                            // logged.
                            Log.e("聊天信息获取-->", "-error-" + error);
                        }
                    }
                });
    }

    /**
     * 充值
     */
    private void getGameRechargeList() {
        // Posts with no parameters. The raw reply string is published unparsed, and a network
        // error publishes null.
        final String url = "https://app.example/DaiShu_Web/myBabyCurrency_getUtilRechargeList.do";
        OkHttpUtils.post() // 充值
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        rechargeLiveData.postValue(null);
                        Log.e(TAG, "RechargeList onError=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "RechargeList response=" + response);

                        rechargeLiveData.postValue(response);
                    }
                });
    }

    /**
     * 开始游戏 Post
     */
    public void postGameOrder(final int message, GameItem item) {
        // A message of 0 sends nothing.
        if (message == 0) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", item.getUser_id());
            object.put("machine_id", item.getMachine_id());
            object.put("machine_alias", item.getMachine_alias());
            object.put("message", String.valueOf(message));
            object.put("machine_name", item.getMachine_number());
            object.put("user_code", item.getUser_code());
            // This yields a six-digit number from 100000 to 999999; for example, a random value of
            // 0.5 gives (4.5 + 1) * 100000 = 550000.
            object.put("rand", (int) ((Math.random() * 9 + 1) * 100000));  //随机生成6位数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", object.toString());

        final String url = "https://app.example/DaiShu_Web/doll_TuiBiJi.do";
        Log.e(TAG,"postGameOrder params=" + object.toString() + " url=" + url);
        // id(message) hands the message to the callbacks, where it is only logged.
        OkHttpUtils.post()
                .id(message)
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {   //客戶端网络不稳定
                        // Network errors go to the registered OnGameOrderCallBack observer rather
                        // than to the LiveData, so the UI has to listen on both channels.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")) {
                            try {
                                // If mapping throws, the catch below posts a -10 bean instead.
                                CoinAndSwingBean bean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                                gameOrderLiveData.postValue(bean);
                            } catch (Exception e) {  //解析失败
                                e.printStackTrace();
                                CoinAndSwingBean bean = new CoinAndSwingBean();
                                bean.setResultCode(-10);
                                gameOrderLiveData.postValue(bean);
                            }
                        } else {  //返回为空或出错
                            CoinAndSwingBean bean = new CoinAndSwingBean();
                            bean.setResultCode(-10);
                            gameOrderLiveData.postValue(bean);
                        }
                    }
                });
    }

    /**
     * 发送聊天消息，成功后刷新聊天记录
     */
    public void sendComment(final Context context, final String machineId, String userId, String user_code, final String text, final String machine_group_num) {  //发送消息
        JSONObject object = new JSONObject();
        try {
            object.put("machine_id", machineId);
            object.put("user_id", userId);
            object.put("user_code", user_code);
            object.put("info_text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://app.example/DaiShu_Web/doll_addMsg.do";
        Log.e(TAG, "sendComment params=" + object.toString());
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    // Send failures are silent: there is no toast and no refresh.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "sendComment response=" + response);
                        // An empty body or the literal text error is dropped without a toast.
                        if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                            return;
                        }
                        GeneralBean bean = new Gson().fromJson(response, GeneralBean.class);
                        if (bean == null) {
                            return;
                        }
                        // On success the chat is fetched again for the same machine and group,
                        // which refreshes both the chat list and the announcement. Any other code
                        // shows the server's info text as a toast.
                        if ("success".equals(bean.getCode())) {
                            queryChat(machineId, machine_group_num);
                        } else {
                            ToastUtil.showMessage(context, bean.getInfo());
                        }
                    }
                });
    }

    /**
     * 上报
     */
    public void sendFix(final Context context, String machineId, String machineName, String userId) {
        // Reports the machine for service with its id, name and the reporting user.
        JSONObject object = new JSONObject();
        try {
            object.put("machine_id", machineId);
            object.put("machine_name", machineName);
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://app.example/DaiShu_Web/doll_addMachineService.do";
        Log.e(TAG, "fix params=" + object.toString());
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "fix params=" + response);
                        // The thank-you toast appears for any reply body, whatever it contains.
                        ToastUtils.showToast(context, "上报成功，感谢您的反馈！");
                    }
                });
    }
}
