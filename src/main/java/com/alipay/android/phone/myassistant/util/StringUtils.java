/*
 * Parsing helpers that fall back to a default or zero instead of throwing. They read a float from
 * text, an int from a string value in a map, and a size string with a unit suffix, which is turned
 * into pixels by the display density and a per-unit factor from Config.
 */
package com.alipay.android.phone.myassistant.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alipay.mobile.common.logging.LogCatLog;

import java.util.Map;

public class StringUtils {

    /**
     * Null or non-numeric text, such as "abc", makes parseFloat throw, and defaultValue is
     * returned.
     */
    public static float getFloat(String strValue, float defaultValue) {
        try {
            return Float.parseFloat(strValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getOrDefault(Map<String, Object> map, String key, int defaultValue) {
        // Only String values are parsed. An Integer stored under the key also returns the default
        // and logs the same not-found message.
        if (map == null || !map.containsKey(key) || !(map.get(key) instanceof String)) {
            LogCatLog.e("StringUtils", "Key '" + key + "' not found.");
            return defaultValue;
        }
        String stringValue = (String) map.get(key);
        try {
            // parseInt rejects spaces and decimals, so " 12" or "12.0" gives the default.
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            LogCatLog.e("StringUtils", "Failed to parse " + key + " value: " + stringValue);
            return defaultValue;
        }
    }

    /**
     * Returns 0 for empty input, unparseable text, a value not above zero, or a missing context,
     * resources or metrics.
     */
    public static int parseCubeUnit(Context context, String numberStr) {
        if (!TextUtils.isEmpty(numberStr)) {
            try {
                int number = 0;
                float widthFloat = 0;
                boolean dip = false;
                boolean np = false;
                boolean sip = false;
                boolean sp = false;
                boolean pit = false;
                boolean pt = false;
                // Suffixes are matched case-sensitively and none ends with another, so the branch
                // order doesn't change the result. replace removes every occurrence of the suffix
                // text, not just the trailing one.
                if (numberStr.endsWith(Config.CK_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    dip = true;
                } else if (numberStr.endsWith(Config.CK_CHANGE_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_CHANGE_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    np = true;
                } else if (numberStr.endsWith(Config.CK_UN_STANDARD_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_UN_STANDARD_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    sip = true;
                } else if (numberStr.endsWith(Config.CK_UN_STANDARD_CHANGE_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_UN_STANDARD_CHANGE_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    sp = true;
                } else if (numberStr.endsWith(Config.CK_PIT_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_PIT_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    pit = true;
                } else if (numberStr.endsWith(Config.CK_PT_UNIT)) {
                    numberStr = numberStr.replace(Config.CK_PT_UNIT, "");
                    widthFloat = Float.parseFloat(numberStr);
                    pt = true;
                } else {
                    // With no known suffix the number is taken as pixels, so "12.4" gives 12. An
                    // unknown suffix like "px" fails to parse and yields 0.
                    widthFloat = Float.parseFloat(numberStr);
                }
                if (widthFloat > 0 && context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        if (dm != null) {
                            if (dip) {
                                // For 10 at density 3: dip gives round(28.8) = 29, np gives
                                // 28.8*1.1 rounded to 32, sip and pit give 30, and sp and pt give
                                // 33.
                                number = Math.round(widthFloat * dm.density * Config.CK_STANDARD_UNIT);
                            } else if (np) {
                                number = Math.round(widthFloat * dm.density * Config.CK_STANDARD_UNIT * 1.1f);
                            } else if (sip) {
                                number = Math.round(widthFloat * dm.density);
                            } else if (sp) {
                                number = Math.round(widthFloat * dm.density * 1.1f);
                            } else if (pit) {
                                number = Math.round(widthFloat * dm.density);
                            } else if (pt) {
                                number = Math.round(widthFloat * dm.density * 1.1f);
                            } else {
                                number = Math.round(widthFloat);
                            }
                        }
                    }
                }
                return number;
            } catch (Throwable e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
