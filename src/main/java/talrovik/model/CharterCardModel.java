/*
 * Requests one page of a user's charter card records from the server and reports the outcome
 * through NotificationCenter. loadCharterCardList sends user_id and pageNum to HttpHelper, which
 * parses the reply into a CharterCardBean. The RequestNetworkCallBack observer gets success with
 * the bean's data when the code is "success". It gets fail on any other code and when the request
 * fails.
 */
package talrovik.model;

import java.util.ArrayList;
import java.util.HashMap;

import talrovik.Contract.CharterCardContract;
import talrovik.Utilities.HttpHelper;
import talrovik.bean.CharterCard;
import talrovik.bean.CharterCardBean;
import talrovik.notificationframe.callback.RequestNetworkCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;

public class CharterCardModel implements CharterCardContract.Model {
    ArrayList<CharterCard> charterCards;
    @Override
    public ArrayList<CharterCard> loadCharterCardList(String userId, int pageNum) {
        //获取用户的充值包月信息
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("pageNum", pageNum);
        HttpHelper.requestData("https://api.server.example/web/getAllUserRechargeActivityList.do", params, CharterCardBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                CharterCardBean charterCardBean = (CharterCardBean) response;
                // A null bean returns without notifying the observer, so listeners receive neither
                // success nor fail.
                if (charterCardBean == null) {
                    return;
                }
                if ("success".equals(charterCardBean.getCode())) {
                    NotificationCenter.INSTANCE.getObserver(RequestNetworkCallBack.class).success(charterCardBean.getData());

                } else {
                    NotificationCenter.INSTANCE.getObserver(RequestNetworkCallBack.class).fail();

                }
            }

            @Override
            public void onFailure() {
                NotificationCenter.INSTANCE.getObserver(RequestNetworkCallBack.class).fail();
            }
        });
        return charterCards;
    }
}
