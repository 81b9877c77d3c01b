/*
 * Sends doll-machine operations in two ways. operationDoll passes the operation to a web view as a
 * JavaScript call, and dollOperation posts it to a server over HTTP. Both build the same JSON: the
 * operation code as a string, plus user and machine identifiers from the GameItem. dollOperation
 * publishes each outcome through the LiveData as a DollMachineBean tagged with the operation code.
 * postValue lets observers receive it on the main thread.
 */
package talrovik.dollMachine.fragment;

import okhttp3.Call;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.dcloud.common.DHInterface.IWebview;

import talrovik.Utilities.GsonUtils;
import talrovik.bean.DollMachineBean;
import talrovik.bean.GameItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DollMachineViewModel extends ViewModel {

    private static final String TAG = "EggMachineViewModel";

    /**
     * Created lazily by the getter, but the HTTP callbacks use this field directly, so
     * getOperationDollLiveData must be called before dollOperation gets a response.
     */
    private MutableLiveData<DollMachineBean> operationDollLiveData;

    public MutableLiveData<DollMachineBean> getOperationDollLiveData() {
        if (operationDollLiveData == null) {
            operationDollLiveData = new MutableLiveData<>();
        }

        return operationDollLiveData;
    }


    /**
     * The JSON is spliced into a javascript: URL as the argument of operationWaWa; for example,
     * operationType 3 becomes message "3". Any exception, including one from a null web view or
     * item, is printed and nothing is loaded.
     */
    public void operationDoll(IWebview mWebview, GameItem mGameItem, int operationType) {
        try {
            JSONObject data = new JSONObject();
            data.put("message", String.valueOf(operationType));
            data.put("user_id", mGameItem.getUser_id());
            data.put("machine_id", mGameItem.getMachine_id());
            data.put("user_code", mGameItem.getUser_code());
            data.put("machine_alias", mGameItem.getMachine_alias());
            String js = "javascript:operationWaWa( " + data.toString() + ")";
            mWebview.loadUrl(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dollOperation(int message, GameItem gameItem) {
        // With no item there is no request and nothing is posted to the LiveData.
        if (gameItem == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("message", String.valueOf(message));
            data.put("machine_id", gameItem.getMachine_id());
            data.put("machine_alias", gameItem.getMachine_alias());
            data.put("user_id", gameItem.getUser_id());
            data.put("user_code", gameItem.getUser_code());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "params =" + data.toString() + " url=https://app.dollmachine.example/DaiShu_Web/doll_ZhuaWaWa.do");

        // The whole JSON string travels as the single form parameter mapStr.
        OkHttpUtils.post().url("https://app.dollmachine.example/DaiShu_Web/doll_ZhuaWaWa.do")
                .addParams("mapStr", data.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DollMachineBean dollMachineBean = new DollMachineBean();
                        dollMachineBean.setOperationType(message);
                        dollMachineBean.setResultCode(-10);
                        operationDollLiveData.postValue(dollMachineBean);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response=" + response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // optString returns an empty string when status is absent, so such a
                            // response goes down the Gson path and not the failure path.
                            String status = jsonObject.optString("status");
                            // A status of "-1" is reported the same way as a network failure, with
                            // result code -10.
                            if (status.equals("-1")) {
                                DollMachineBean dollMachineBean = new DollMachineBean();
                                dollMachineBean.setOperationType(message);
                                dollMachineBean.setResultCode(-10);
                                operationDollLiveData.postValue(dollMachineBean);
                            } else {
                                DollMachineBean dollMachineBean = GsonUtils.fromJson(response, DollMachineBean.class);
                                // If GsonUtils returns null, null is still posted, so observers
                                // must handle a null value.
                                if (dollMachineBean != null) {
                                    dollMachineBean.setOperationType(message);
                                }
                                operationDollLiveData.postValue(dollMachineBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
