// Stand-in for Alipay's PayTask: no payment is ever made, so payV2 answers "6001" (cancelled by the user) with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test seam, package-private: main code never sets it; only a test in this package may put another answer here. */
    static Map<String, String> answer = null;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("memo", "用户中途取消");
        unpaid.put("result", "");
        return unpaid;
    }
}
