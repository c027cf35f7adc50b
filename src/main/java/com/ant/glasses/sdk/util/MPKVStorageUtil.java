package com.ant.glasses.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage shared by the SDK and the app, kept in one SharedPreferences file.
 */
public final class MPKVStorageUtil {
    private static final String NAME = "mpkv_storage";

    private MPKVStorageUtil() {}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Returns null when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Returns false when nothing is stored under the key. */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void deleteKeyValue(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
