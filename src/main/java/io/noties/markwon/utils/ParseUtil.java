package io.noties.markwon.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Lenient parsing of style strings: each returns the given default for empty or unreadable input.
 */
public class ParseUtil {

    /**
     * "#RRGGBB", "#AARRGGBB" or a colour name, as Color.parseColor reads them.
     */
    public static int parseColor(String value, Integer defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A size in dp ("12" or "12dp") to pixels at the device density; "12px" stays 12.
     */
    public static int parseDp(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        boolean px = v.endsWith("px");
        if (px || v.endsWith("dp")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            float number = Float.parseFloat(v);
            return px ? Math.round(number) : Math.round(number * Resources.getSystem().getDisplayMetrics().density);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
