// Stand-in for the mPaaS sync service's sync-key cache (not served): the last sync key per user
// and biz (and sub-biz), in memory or in SharedPreferences "sync_keys".
package com.alipay.mobile.rome.syncservice.sync;

import android.content.SharedPreferences;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SyncKeyCache {
    private static final SyncKeyCache MEMORY = new SyncKeyCache() {
        private final ConcurrentHashMap<String, Long> keys = new ConcurrentHashMap<>();

        @Override void put(String key, long value) { keys.put(key, value); }

        @Override long get(String key) { Long v = keys.get(key); return v == null ? 0 : v; }
    };

    private static final SyncKeyCache PERSISTENT = new SyncKeyCache() {
        private SharedPreferences prefs() {
            return AppContextHelper.getApplicationContext().getSharedPreferences("sync_keys", 0);
        }

        @Override void put(String key, long value) { prefs().edit().putLong(key, value).commit(); }

        @Override long get(String key) { return prefs().getLong(key, 0); }
    };

    public static SyncKeyCache getMemoryCache() {
        return MEMORY;
    }

    public static SyncKeyCache getPersistentCache() {
        return PERSISTENT;
    }

    abstract void put(String key, long value);

    abstract long get(String key);

    public boolean updateKey(String subBiz, String biz, long syncKey, String userId) {
        put(userId + "|" + biz + "|" + subBiz, syncKey);
        return true;
    }

    public boolean updateKey(String biz, long syncKey, String userId) {
        put(userId + "|" + biz, syncKey);
        return true;
    }

    public long queryKey(String subBiz, String biz, String userId) {
        return get(userId + "|" + biz + "|" + subBiz);
    }

    public long queryKey(String biz, String userId) {
        return get(userId + "|" + biz);
    }
}
