package com.selnolin.mingjiang.bean;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answered, read from its map (not a server answer).
 */
public class PayResult {

    /** "9000" paid; any other code not paid. */
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
