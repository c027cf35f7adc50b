/*
 * Reads string, int and boolean settings from the platform ConfigService with caller defaults, and
 * passes change notifications on to listeners registered per key. A single instance is built
 * through the holder class. The constructor looks up the service and registers itself as its
 * change listener; if that lookup fails, each getter retries it through checkConfigService. Every
 * getter that reaches the service hands its listener to observe, which records the key in the list
 * getKeys reports, and onConfigChange later calls the listeners stored under that key. Listeners
 * are held by SoftReference, so a caller must keep its own strong reference for callbacks to keep
 * arriving.
 */
package com.alipay.android.phone.myassistant.util;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import io.noties.markwon.utils.MDLogger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MDConfigService implements ConfigService.ConfigChangeListener {

    private static final String TAG = "MDConfigService";

    private ConfigService configService;

    /**
     * Per-key listener lists. A list is only changed inside synchronized observe and is read in
     * onConfigChange under the same lock.
     */
    private final Map<String, List<SoftReference<OnConfigChangeListener>>> mOnConfigChangeMap;

    /**
     * A key is appended once, when its first non-null listener is registered. Keys read without a
     * listener are never added here, so they never reach getKeys.
     */
    private final List<String> mKeys;

    private MDConfigService() {
        mOnConfigChangeMap = new ConcurrentHashMap<>();
        mKeys = new LinkedList<>();
        configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            configService.addConfigChangeListener(this);
        }
    }

    /**
     * The holder class is loaded on the first call, so the instance and its service lookup are
     * created lazily and only once.
     */
    public static MDConfigService instance() {
        return MDConfigServiceInner.INSTANCE;
    }

    // keys for listen
    @Override
    public List<String> getKeys() {
        return mKeys;
    }

    @Override
    public void onConfigChange(String key, String value) {
        // Every listener whose reference is still alive is notified. Cleared references stay in
        // the list.
        List<SoftReference<OnConfigChangeListener>> list;
        synchronized (this) {
            List<SoftReference<OnConfigChangeListener>> current = mOnConfigChangeMap.get(key);
            // The copy lets callbacks run outside the lock, and a concurrent observe adding to the
            // live list cannot disturb the iteration.
            list = current == null ? null : new LinkedList<>(current);
        }
        if (list != null) {
            for (SoftReference<OnConfigChangeListener> ref : list) {
                if (ref != null && ref.get() != null) {
                    ref.get().onChanged(value);
                }
            }
        }
    }

    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        String config = defaultValue;
        checkConfigService();
        if (configService == null) {
            MDLogger.e(TAG, "getConfig failed get config service");
        } else {
            String value = configService.getConfig(key);
            // The listener is registered before the value check, so it is kept even when the
            // default is returned.
            observe(key, listener);
            if (!TextUtils.isEmpty(value)) {
                config = value;
            }
        }
        return config;
    }

    public int getConfigInt(String key, int defaultValue, OnConfigChangeListener listener) {
        int config = defaultValue;
        checkConfigService();
        if (configService == null) {
            MDLogger.e(TAG, "getConfigInt failed get config service");
        } else {
            try {
                String value = configService.getConfig(key);
                observe(key, listener);
                if (!TextUtils.isEmpty(value)) {
                    // A value like "12px" makes parseInt throw. The catch below logs it and the
                    // default is returned, with the listener already registered.
                    config = Integer.parseInt(value);
                }
            } catch (Throwable e) {
                MDLogger.e(TAG, "getConfigInt failed get config service e:" + e);
            }
        }
        return config;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue, OnConfigChangeListener listener) {
        boolean config = defaultValue;
        checkConfigService();
        if (configService == null) {
            MDLogger.e(TAG, "getConfigBoolean failed get config service");
        } else {
            String value = configService.getConfig(key);
            observe(key, listener);
            if (!TextUtils.isEmpty(value)) {
                // Only the exact text "false" gives false; "FALSE", "0" or "no" all give true.
                config = !"false".equals(value);
            }
        }
        return config;
    }

    /**
     * Retries the lookup made in the constructor. Once the service is found, it registers this
     * object as the change listener, and later getters skip the lookup.
     */
    private void checkConfigService() {
        if (configService == null) {
            configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            if (configService != null) {
                configService.addConfigChangeListener(this);
            }
        }
    }

    public interface OnConfigChangeListener {
        void onChanged(String value);
    }

    private static class MDConfigServiceInner {
        public static MDConfigService INSTANCE = new MDConfigService();
    }

    private synchronized void observe(String key, OnConfigChangeListener value) {
        // A null listener returns here, before its key is added to mKeys.
        if (value == null) {
            return;
        }
        List<SoftReference<OnConfigChangeListener>> list = mOnConfigChangeMap.get(key);
        if (list == null) {
            list = new LinkedList<>();
            mOnConfigChangeMap.put(key, list);
            mKeys.add(key);
        } else {
            boolean exist = false;
            // Duplicates are detected by identity, so a listener already registered under this key
            // is not added twice. Cleared references are left in place.
            for (SoftReference<OnConfigChangeListener> ref : list) {
                if (ref != null && ref.get() == value) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                return;
            }
        }
        list.add(new SoftReference<>(value));
    }
}
