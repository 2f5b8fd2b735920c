/*
 * Reads and writes booleans in the private preferences file "tysdk".
 */
package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tysdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, boolean value, String key) {
        // apply updates the values in memory at once and writes them to disk in the background.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
