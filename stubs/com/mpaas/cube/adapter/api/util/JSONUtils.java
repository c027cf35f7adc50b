// Stand-in for the mPaaS Cube adapter's JSON helper (not served).
package com.mpaas.cube.adapter.api.util;

import com.alibaba.fastjson.JSONObject;

public final class JSONUtils {
    private JSONUtils() {}

    public static String getString(JSONObject json, String key, String defaultValue) {
        String value = json == null ? null : json.getString(key);
        return value == null ? defaultValue : value;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        JSONObject value = json == null ? null : json.getJSONObject(key);
        return value == null ? defaultValue : value;
    }
}
