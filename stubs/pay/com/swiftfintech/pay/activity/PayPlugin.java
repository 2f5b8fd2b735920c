/*
 * Stand-in for SwiftPass's payment SDK (a billing service, not rebuilt here). unifiedH5Pay opens
 * its cashier as an Intent that carries the order; nothing is paid, and no result comes back.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {
    public static final String ACTION_CASHIER = "com.swiftfintech.pay.CASHIER";

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        activity.startActivity(new Intent(ACTION_CASHIER).putExtras(msg.fields));
    }
}
