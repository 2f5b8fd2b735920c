/*
 * Builds alert dialogs: a plain message with one dismissing button, a pay-in-app notice titled by
 * pay type, and a gift-code dialog whose button copies the code and confirms with a toast.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {
    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        // A null listener makes the positive button just dismiss the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    /**
     * 提示前往APP支付
     *
     * @param type 1.支付宝，2.微信
     */
    public static void toAppPayDialog(Activity activity, int type, String text) {
        // Any type other than 1 gets the WeChat title, not just 2.
        showMessageDialog(activity, type == 1 ? "支付宝支付" : "微信支付", text, "我知道了");
    }

    /** 显示礼包码，按钮复制礼包码 */
    public static void showDialog_code(final Activity activity, String title, String prefix, String button, final String code) {
        // The message shows prefix plus code, but the clipboard receives the bare code only.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(prefix + code)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                        AppUtils.show(activity, "已复制礼包码");
                    }
                }).show();
    }
}
