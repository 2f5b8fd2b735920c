/*
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt here). pay() hands back what
 * Alipay's app would: unpaid, the player cancelled (6001), unless a test's own call set the next
 * result with PayTask.nextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** 下一次 pay 的结果，仅供测试设置；用过即清除 */
    public static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        // Ignores orderInfo, which Alipay's PayTask submits.
        String result = nextResult != null ? nextResult : "resultStatus={6001};result={};memo={用户中途取消}";
        nextResult = null;
        return result;
    }
}
