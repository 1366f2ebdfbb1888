/*
 * Stand-in for the payment SDK's PayTask (a billing service, not rebuilt here). It never pays:
 * payV2 always answers resultStatus "6001" (not paid), so the red-packet flow stops before its
 * payment check. Only a test may make it pay, by code that lies among the tests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid: payment stand-in");
        return result;
    }
}
