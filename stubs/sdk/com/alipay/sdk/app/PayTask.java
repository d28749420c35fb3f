// Stand-in for Alipay's PayTask (billing): always answers unpaid; only test code may set testPaid to make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** For tests only: when true, payV2 answers paid. The app never sets it. */
    public static volatile boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    /** No payment can be made here: resultStatus "6001" (not paid) with a memo, unless a test set testPaid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "未支付");
        }
        return result;
    }
}
