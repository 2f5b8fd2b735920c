/*
 * Stores and reads message timestamps under a given key in the SDK's shared preferences; an unset
 * key reads as 0, meaning no unread message.
 */
package com.tygrm.sdk;

import android.content.Context;

import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;

public class TYRUtils {
    /** 保存新消息的时间，大于 0 表示有未读消息 */
    public static void setIsBlockNewMsgTime(Context context, long time, String key) {
        PreferencesUtils.preferences(context).edit().putLong(key, time).apply();
    }

    public static long getIsBlockNewMsgTime(Context context, String key) {
        return PreferencesUtils.preferences(context).getLong(key, 0);
    }
}
