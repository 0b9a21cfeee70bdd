/*
 * Copies the three known keys out of a result map into fields and ignores any other key; a null
 * map leaves all three null. Only status and result have getters, while toString joins all three
 * for logging.
 */
package com.drarorel.android.cnkimoble.pay;

import java.util.Map;

/**
 * The result map the Alipay client hands back: resultStatus ("9000" means paid), result (the
 * JSON of the trade) and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // Keys are matched exactly and case matters, so "ResultStatus" would be ignored.
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // A missing field prints as null, e.g. "resultStatus={null}".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
