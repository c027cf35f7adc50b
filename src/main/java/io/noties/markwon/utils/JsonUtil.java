package io.noties.markwon.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json util, convenient for object and json convert.
 */
public class JsonUtil {
    public static final String TAG = "JsonUtil";

    private JsonUtil() {

    }

    /**
     * Get jsonObject ,return null if error.
     * 
     * @param jsonString
     */
    public static JSONObject getJsonObject(String jsonString) {
        // Logs the whole input at info level.
        MDLogger.i(TAG, "getJsonObject: " + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            // A parse failure returns null, the same as empty input, so callers cannot tell the
            // two apart.
            jsonObject = JSON.parseObject(jsonString);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Get object value,return null if error.
     * 
     * @param jsonString
     * @param classOfT
     */
    public static <T> T getObject(String jsonString, Class<T> classOfT) {
        MDLogger.i(TAG, "getObject: " + jsonString + " Class:" + classOfT);
        if (TextUtils.isEmpty(jsonString) || classOfT == null) {
            return null;
        }
        T obj = null;
        try {
            obj = JSON.parseObject(jsonString, classOfT);
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Get json from object (using fastjson).
     * 
     * @param src
     */
    public static String toJson(Object src) {
        String json = JSON.toJSONString(src);

        return json;
    }

    /**
     * Get jsonArray ,return null if error.
     * 
     * @param jsonString
     */
    public static JSONArray getJsonArray(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(jsonString);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    /**
     * Get list ,return empty list if error.
     * 
     * @param jsonString
     */
    public static <T> List<T> getArray(String jsonString, Class<T> classOfT) {
        if (TextUtils.isEmpty(jsonString)) {
            // Empty input and a parse failure both give a new empty ArrayList.
            return new ArrayList<T>();
        }
        List<T> array = null;
        try {
            array = JSON.parseArray(jsonString, classOfT);
        } catch (Exception e) {
            // 数组转换失败，返回空数据
            return new ArrayList<T>();
        }
        return array;
    }

    /**
     * Get jsonArray value,return null if error.
     * 
     * @param jsonObj
     * @param key
     */
    public static JSONArray getJsonArray(JSONObject jsonObj, String key) {
        if (jsonObj == null || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObj.getJSONArray(key);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    /**
     * Get string map,return an empty map if error.
     * 
     * @param jsonString
     */
    @SuppressWarnings({ "unchecked" })
    public static Map<String, String> getStringMap(String jsonString) {
        // Always returned. If an exception is thrown while copying, the entries already copied
        // stay in it.
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(jsonString)) {
            return map;
        }
        try {
            Map<String, Object> originMap = (Map<String, Object>) JSON.parseObject(jsonString, Map.class);
            // JSON null values become the string "null", and nested objects or arrays become their
            // toString() text.
            for (Map.Entry<String, Object> entry : originMap.entrySet()) {
                // 强制value按字符串读取
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Get string from json object ,return defaultValue if error.
     * 
     * @param object
     */
    public static String getString(JSONObject object, String key, String defaultValue) {
    	String obj = defaultValue;
    	try {
			// A key present with a JSON null replaces the default with null. A null object throws,
			// is caught, and returns the default.
			if (object.containsKey(key)) {
				obj = object.getString(key);
			}
		} catch (Exception e) {
    	}
    	return obj;
    }

    /**
     * Get boolean from json object ,return defaultValue if error.
     * 
     * @param object
     */
    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
    	boolean obj = defaultValue;
    	try {
			if (object.containsKey(key)) {
				// getBoolean returns a boxed value. A present JSON null fails on unboxing and
				// falls back to defaultValue, as does a value that cannot be converted.
				obj = object.getBoolean(key);
			}
		} catch (Exception e) {
    	}
    	return obj;
    }
    
    /**
     * Get float from json object ,return defaultValue if error.
     * 
     * @param object
     */
    public static float getFloat(JSONObject object, String key, float defaultValue) {
    	float obj = defaultValue;
    	try {
			if (object.containsKey(key)) {
				// Same rule as getBoolean: a null or unconvertible value, or a null object,
				// returns defaultValue.
				obj = object.getFloat(key);
			}
		} catch (Exception e) {
    	}
    	return obj;
    }
    
    /**
     * Get int from json object ,return defaultValue if error.
     * 
     * @param object
     */
    public static int getInt(JSONObject object, String key, int defaultValue) {
    	int obj = defaultValue;
    	try {
			if (object.containsKey(key)) {
				// getInteger is boxed too, so a present null or an unconvertible value returns
				// defaultValue.
				obj = object.getInteger(key);
			}
		} catch (Exception e) {
    	}
    	return obj;
    }

    /**
     * Get inner jsonObject,return null if error.
     * @param object
     * @param key
     */
    public static JSONObject getJsonObject(JSONObject object, String key) {
    	JSONObject obj = null;
    	try {
			if (object.containsKey(key)) {
				// Returns null both when the key is absent and when its value cannot be converted
				// to an object.
				obj = object.getJSONObject(key);
			}
		} catch (Exception e) {
    	}
    	return obj;
    }
}
