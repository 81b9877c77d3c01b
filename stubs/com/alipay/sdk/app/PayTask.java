// Plain stand-in of the Alipay SDK (PayTask): billing answers unpaid (no real service here).
// Every payment ends with resultStatus "6001" (user cancelled). Only a test may change that answer, by calling
// PayTask.setTestResultStatus("9000") (or another status) itself; nothing in the app calls it.
// payV2 answers the map {resultStatus, memo, result}; pay answers "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus = "6001";

    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo(status));
        result.put("result", "");
        return result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={}";
    }

    private static String memo(String status) {
        return "6001".equals(status) ? "用户中途取消" : "";
    }
}
