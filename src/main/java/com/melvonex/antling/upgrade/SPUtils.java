/*
 * Keeps the upgrade prompt's timing in a private SharedPreferences file: the time the prompt was
 * last shown and the interval between prompts, both as milliseconds.
 */
package com.melvonex.antling.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the upgrade prompt was last shown, and the interval between prompts (ms).
 */
public class SPUtils {

    private static final String NAME = "upgrade_prefs";
    private static final String INTERVAL_TIME = "interval_time";
    private static final String LAST_SHOW_TIME = "last_show_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both getters return 0 when nothing has been stored; the setter's apply writes in the
     * background.
     */
    public static long getIntervalTime(Context context) {
        return prefs(context).getLong(INTERVAL_TIME, 0L);
    }

    public static long getlastShowTime(Context context) {
        return prefs(context).getLong(LAST_SHOW_TIME, 0L);
    }

    public static void setlastShowTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_SHOW_TIME, time).apply();
    }
}
