/*
 * Thin wrapper sending error-level messages to Android's Log.
 */
package com.sdk.tysdk.utils;

import android.util.Log;

public class LG {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
