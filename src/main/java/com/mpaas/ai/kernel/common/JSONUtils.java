package com.mpaas.ai.kernel.common;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads a value of a JSON object, or the default when the object, the key or a readable value is
 * missing.
 */
public class JSONUtils {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            Integer value = json == null ? null : json.getInteger(key);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        String value = json == null ? null : json.getString(key);
        return value == null ? defaultValue : value;
    }
}
