/*
 * Scans an Alipay result string for key={value} fields and keeps resultStatus and result; other
 * keys, and a null input, leave those null.
 */
package com.sdk.tysdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付宝返回的结果：resultStatus={9000};result={...};memo={...} */
public class PayResult {
    /**
     * The lazy group ends at the first } followed by ; or the end, so
     * "resultStatus={9000};result={ok}" yields 9000 and ok.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
