// Stand-in for the mPaaS remote config service (MCS, a server that can't be had here): values
// live in the app's SharedPreferences file "mpaas_config"; a listener hears changes of its keys.
package com.alipay.mobile.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ConfigService {
    public interface ConfigChangeListener {
        List<String> getKeys();

        void onConfigChange(String key, String value);
    }

    private final SharedPreferences preferences;
    // SharedPreferences keeps its listeners weakly: hold them here.
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> held = new ArrayList<>();

    public ConfigService(Context context) {
        preferences = context.getSharedPreferences("mpaas_config", Context.MODE_PRIVATE);
    }

    public String getConfig(String key) {
        return preferences.getString(key, null);
    }

    /** One value for every A/B group here. */
    public String getConfigForAB(String key, String abTestId) {
        return getConfig(key);
    }

    public synchronized void addConfigChangeListener(ConfigChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener forward = (prefs, key) -> {
            if (key != null && listener.getKeys().contains(key)) {
                listener.onConfigChange(key, prefs.getString(key, null));
            }
        };
        held.add(forward);
        preferences.registerOnSharedPreferenceChangeListener(forward);
    }
}
