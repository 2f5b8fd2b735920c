/*
 * Parses the text as a JSON object and returns one field as a string; absent or JSON-null fields
 * give null.
 */
package com.sdk.tysdk.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtil {
    /** json 对象中 key 字段的值，没有时为 null */
    public static String getFieldValue(String json, String key) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
