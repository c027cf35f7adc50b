/*
 * Reads string settings by key, either from the ConfigService or from SimpleConfigGetter, and
 * substitutes the caller's default when the read throws or yields null or an empty string. The
 * boolean, int and long getters parse that string. The ConfigService is kept in a static field
 * that is looked up at class load and looked up again on demand while it is null; getConfigValue
 * and getConfigForAB both use it. IS_ROLLBACK_TTS_PLAY is fixed once at class load, and any stored
 * value other than exactly "false", even "False", makes it true.
 */
package io.noties.markwon.utils;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * @Desc 配置中心key统一管理
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";
    /**
     * Declared above IS_ROLLBACK_TTS_PLAY so that static initialization sets it before that
     * constant's initializer reads config through getConfigValue.
     */
    private static ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());

    /**
     * 回滚配置--LLM_TTS_PLAY_SWITCH_ROLLBACK
     */
    public static final boolean IS_ROLLBACK_TTS_PLAY = !"false"
            .equals(getConfig("LLM_TTS_PLAY_SWITCH_ROLLBACK", "false", false));

    /**
     * 获取配置，不存在返回null
     */
    public static String getConfig(String key) {
        // With a null default, a missing or empty value comes back as null.
        return getConfig(key, null, false);
    }

    /**
     * 获取配置
     *
     * @param key          键
     * @param defaultValue 默认值，不存在则返回默认值
     * @param useAfw       是否通过SimpleConfigGetter读取
     */
    public static String getConfig(String key, String defaultValue, boolean useAfw) {
        String result = null;
        try {
            if (useAfw) {
                result = SimpleConfigGetter.INSTANCE.getConfig(key);
            } else {
                result = getConfigValue(key);
            }
        } catch (Throwable e) {
            MDLogger.e(TAG, "getConfig:", e);
        }
        // An empty string counts as missing, so "" stored under a key yields defaultValue.
        if (TextUtils.isEmpty(result)) {
            result = defaultValue;
        }
        MDLogger.d(TAG, "getConfig: key=" + key + ",defaultValue=" + defaultValue
                + ",simpleConfig=" + useAfw + ",return=" + result);

        return result;
    }

    /**
     * 获取AB配置，不存在返回默认值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @param abTestId 分流ID
     */
    public static String getConfigForAB(String key, String defaultValue, String abTestId) {
        String result = null;
        try {
            if(null == configService) {
                configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            }
            // If the service is still null, the resulting NullPointerException is caught below and
            // defaultValue is returned.
            result = configService.getConfigForAB(key, abTestId);
        } catch (Throwable e) {
            MDLogger.e(TAG, "getConfigForAB:", e);
        }
        if(TextUtils.isEmpty(result)) {
            result = defaultValue;
        }

        MDLogger.d(TAG,"getConfig: key=" + key + ",defaultValue=" + defaultValue + ",return=" + result);

        return result;
    }

    /**
     * 获取Boolean配置
     *
     * @param key          键
     * @param defaultValue 默认值，不存在则返回默认值
     * @param useAfw       是否通过SimpleConfigGetter读取
     */
    public static boolean getBoolean(String key, boolean defaultValue, boolean useAfw) {
        String value = getConfig(key, Boolean.toString(defaultValue), useAfw);
        // Accepts "true" or "yes" in any case, and anything else, such as "1" or "on", gives
        // false. The default, written as "true" or "false", passes through the same test.
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    /**
     * 获取boolean值，默认false
     */
    public static boolean getBoolean(String key) {
        String b = getConfig(key, Boolean.FALSE.toString(), false);
        // Boolean.valueOf is true only for "true", ignoring case, so "yes" gives false here,
        // unlike in the three-argument getBoolean.
        return Boolean.TRUE.equals(Boolean.valueOf(b));
    }

    /**
     * 获取boolean值，默认true
     */
    public static boolean getBooleanTrue(String key) {
        // Only a missing or empty value falls back to true. A stored "no" or "yes" both give
        // false.
        String b = getConfig(key, Boolean.TRUE.toString(), false);
        return Boolean.TRUE.equals(Boolean.valueOf(b));
    }

    /**
     * 获取Integer配置
     *
     * @param key          键
     * @param defaultValue 默认值，不存在则返回默认值
     * @param useAfw       是否通过SimpleConfigGetter读取
     */
    public static int getInt(String key, int defaultValue, boolean useAfw) {
        String value = getConfig(key, String.valueOf(defaultValue), useAfw);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        int result = defaultValue;

        try {
            // A non-numeric or out-of-range value, such as "12a" or "3000000000", throws, is
            // logged, and leaves defaultValue.
            result = Integer.parseInt(value);
        } catch (Throwable e) {
            MDLogger.e(TAG, "getInt--Integer.parseInt", e);
        }

        return result;
    }

    /**
     * 获取Long配置
     *
     * @param key          键
     * @param defaultValue 默认值，不存在则返回默认值
     * @param useAfw       是否通过SimpleConfigGetter读取
     */
    public static long getLong(String key, long defaultValue, boolean useAfw) {
        String value = getConfig(key, String.valueOf(defaultValue), useAfw);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        long result = defaultValue;

        try {
            // Same fallback as getInt: "1.5" fails to parse, so the default is kept.
            result = Long.parseLong(value);
        } catch (Throwable e) {
            MDLogger.e(TAG, "getLong--Long.parseLong:", e);
        }

        return result;
    }

    /**
     * 取配置值，return null on failure
     */
    public static String getConfigValue(String key) {
        if (null == configService) {
            //从micro context获取service
            configService = (ConfigService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
        }

        String value = null;
        try {
            // Only Exception is swallowed here, returning null. An Error propagates to getConfig's
            // Throwable catch.
            value = configService.getConfig(key);
        } catch (Exception e) {
        }
        return value;
    }
}
