/*
 * Wraps the platform ConfigService: it reads string, int and boolean values with defaults and
 * forwards change events to listeners registered per key. The single instance registers itself as
 * the service's change listener and reports the observed keys through getKeys. Each getter looks
 * the service up again if it was missing, reads the value, then registers the listener for that
 * key. Listeners are held by SoftReference, so one that nothing else references can be dropped
 * under memory pressure.
 */
package com.mpaas.ai.expression.md;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.ai.kernel.common.MALogger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZxbConfigService implements ConfigService.ConfigChangeListener {

    private static final String TAG = "MA_ZxbConfigService";
    private ConfigService configService;
    /**
     * Maps each key to its listeners; list changes happen under the lock on this, and the map
     * itself is concurrent.
     */
    private final Map<String, List<SoftReference<OnConfigChangeListener>>> mOnConfigChangeMap;
    /**
     * Grows by one the first time each key is observed, in observation order; getKeys returns this
     * same list.
     */
    private final List<String> mKeys;

    private ZxbConfigService() {
        mOnConfigChangeMap = new ConcurrentHashMap<>();
        mKeys = new LinkedList<>();
        configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if(configService != null) {
            configService.addConfigChangeListener(this);
        }
    }

    private static class ZxbConfigServiceInner {
        /**
         * Holder-class idiom: the JVM creates the instance on the first call to instance(), once
         * and thread-safely.
         */
        public static ZxbConfigService INSTANCE = new ZxbConfigService();
    }
    public static ZxbConfigService instance() {
        return ZxbConfigServiceInner.INSTANCE;
    }

    @Override
    public List<String> getKeys() {
        return mKeys;
    }

    @Override
    public void onConfigChange(String key, String newValue) {
        List<SoftReference<OnConfigChangeListener>> list;
        synchronized (this) {
            List<SoftReference<OnConfigChangeListener>> current = mOnConfigChangeMap.get(key);
            // The list is copied under the lock and notified outside it, so callbacks do not run
            // while holding the lock and may register more listeners without disturbing the loop.
            list = current == null ? null : new LinkedList<>(current);
        }
        if (list != null) {
            // 通知所有仍存活的监听者
            for (SoftReference<OnConfigChangeListener> softReference : list) {
                // Entries whose listener has been cleared are skipped but stay in the list.
                if (softReference != null && softReference.get() != null) {
                    softReference.get().onChanged(newValue);
                }
            }
        }
    }

    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        checkConfigService();
        if(configService == null) {
            MALogger.e(TAG, "getConfig failed get config service");
            return defaultValue;
        } else {
            String config = configService.getConfig(key);
            observe(key, listener);
            // A null or empty config value falls back to the default.
            if(TextUtils.isEmpty(config)) {
                return defaultValue;
            } else {
                return config;
            }
        }
    }

    public int getConfigInt(String key, int defaultValue, OnConfigChangeListener listener) {
        checkConfigService();
        if(configService == null) {
            MALogger.e(TAG, "getConfigInt failed get config service");
            return defaultValue;
        } else {
            try {
                String config = configService.getConfig(key);
                observe(key, listener);
                if(TextUtils.isEmpty(config)) {
                    return defaultValue;
                } else {
                    // Non-numeric text throws NumberFormatException, which is caught below and
                    // returns the default.
                    return Integer.parseInt(config);
                }
            } catch (Throwable e) {
                MALogger.e(TAG, "getConfigInt failed get config service e:" + e);
                return defaultValue;
            }
        }
    }

    public boolean getConfigBoolean(String key, boolean defaultValue, OnConfigChangeListener listener) {
        checkConfigService();
        if(configService == null) {
            MALogger.e(TAG, "getConfigBoolean failed get config service");
            return defaultValue;
        } else {
            String config = configService.getConfig(key);
            observe(key, listener);
            if(TextUtils.isEmpty(config)) {
                return defaultValue;
            } else {
                // Any non-empty value other than exactly "false" is true, so "0" and "False" both
                // give true.
                return !"false".equals(config);
            }
        }
    }

    /**
     * Retried on every getter, so a service that was not ready at construction is picked up later
     * and then also gets this change listener.
     */
    private void checkConfigService() {
        if(configService == null) {
            configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if(configService != null) {
                configService.addConfigChangeListener(this);
            }
        }
    }

    private synchronized void observe(String key, OnConfigChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<SoftReference<OnConfigChangeListener>> list = mOnConfigChangeMap.get(key);
        if (list == null) {
            list = new LinkedList<>();
            mOnConfigChangeMap.put(key, list);
            mKeys.add(key);
        } else {
            for (SoftReference<OnConfigChangeListener> softReference : list) {
                // Duplicates are found by identity: registering the same listener object twice for
                // a key keeps one entry.
                if (softReference != null && softReference.get() == listener) {
                    return;
                }
            }
        }
        // Appended at the end; onConfigChange notifies every live entry.
        list.add(new SoftReference<>(listener));
    }

    public interface OnConfigChangeListener {
        void onChanged(String newValue);
    }

}
