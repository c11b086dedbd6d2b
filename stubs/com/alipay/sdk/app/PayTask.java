/*
 * Stand-in for PayTask of the Alipay SDK, which no registry here serves: a plain stand-in for the
 * billing service. Nothing is ever paid: every order answers resultStatus 6001 (not paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The order string last asked for. */
    public static volatile String orderInfo;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        PayTask.orderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available here; the order was not paid.");
        return result;
    }
}
