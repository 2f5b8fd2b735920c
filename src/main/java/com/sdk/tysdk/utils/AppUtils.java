/*
 * Helpers for the SDK's pages. The success and failure entries both go through one routine that
 * toasts the message, sets a result intent with msg and money extras, and finishes the activity,
 * so the game receives the outcome. The other helpers round amounts to two decimals, check by
 * package lookup whether a payment app is installed, read the app label and set a button
 * background.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.R;

import java.math.BigDecimal;

public class AppUtils {

    /** 支付成功：告诉玩家，并把结果交给游戏 */
    public static void onPayReqSuc(Activity activity, String message, double money) {
        finishPay(activity, Activity.RESULT_OK, message, money);
    }

    /** 支付失败、取消或待确认：告诉玩家，并把结果交给游戏 */
    public static void onPayReqFail(Activity activity, String message, double money) {
        finishPay(activity, Activity.RESULT_CANCELED, message, money);
    }

    // 官方微信支付在界面关闭 30 秒后才回报，那时 activity 已为 null
    private static void finishPay(Activity activity, int resultCode, String message, double money) {
        // With no activity the result is only logged, so neither a toast nor a result intent
        // reaches the game.
        if (activity == null) {
            LG.e("TYYSDK", "pay result without activity: " + message);
            return;
        }
        show(activity, message);
        // Tests read the result code and the msg extra from here, and finish hands the result
        // back.
        activity.setResult(resultCode, new Intent().putExtra("msg", message).putExtra("money", money));
        activity.finish();
    }

    public static BigDecimal double2BigDecimal(double value) {
        // BigDecimal.valueOf keeps the double's shortest decimal form before rounding half-up, so
        // 0.455 becomes 0.46 and 90.0 becomes 90.00.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static void setTextViewBackground(TextView textView) {
        textView.setBackgroundResource(R.drawable.tysdkn_button_yuanjiao_selector);
    }

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvailible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; NameNotFoundException is how a missing
            // package shows up, and it is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void show(Context context, String msg) {
        // A null context or message skips the toast silently.
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
