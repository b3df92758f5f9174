/* Stand-in for the Alipay SDK (not served): payV2 answers as when the user cancels or Alipay is
   absent (resultStatus "6001"), unless a test has set the result with setResultForTest. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the map payV2 answers with (e.g. resultStatus "9000"); null restores "6001". */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }

    /**
     * Returns at once, where Alipay's payV2 blocks until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testResult != null) return new HashMap<>(testResult);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
