// Stand-in for Alipay's com.alipay.sdk.app.PayTask (a billing service that cannot be reached here).
// Billing stand-in: every payment answers unpaid, resultStatus "6001" (cancelled by the user),
// in the map form payV2 returns. Only a test may set another answer, through setAnswerForTests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> answerForTests;

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored, and no payment page opens here, unlike Alipay's payV2, which
     * runs its payment flow for the given order before it answers.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerForTests != null) {
            result.putAll(answerForTests);
            return result;
        }
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }

    /** For tests only: the map every later payV2 answers; null restores the unpaid answer. */
    public static void setAnswerForTests(Map<String, String> answer) {
        answerForTests = answer;
    }
}
