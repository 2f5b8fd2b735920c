/*
 * Treats a seconds timestamp as expired once the clock reaches it, inclusive.
 */
package com.sdk.tysdk.utils;

public class DateUtil {
    /** time（秒）是否已到 */
    public static boolean isExpired(long time) {
        return time * 1000 <= System.currentTimeMillis();
    }
}
