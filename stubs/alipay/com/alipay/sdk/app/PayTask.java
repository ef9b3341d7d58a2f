/*
 * Stand-in for Alipay's client library class PayTask, which is not served; not the real one.
 * It takes no payment: every order answers unpaid (never 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4001");
            result.put("memo", "order info is empty");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "payment is unavailable in this build; order not paid");
        }
        return result;
    }
}
