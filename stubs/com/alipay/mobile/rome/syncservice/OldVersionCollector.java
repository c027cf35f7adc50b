// Stand-in for the mPaaS sync service's old-version collector (not served): the sync keys kept
// by an older SDK version live in SharedPreferences "sync_old_version"; collect hands them over.
package com.alipay.mobile.rome.syncservice;

import android.content.SharedPreferences;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

import java.util.HashMap;
import java.util.Map;

public final class OldVersionCollector {
    private static final Map<String, String> found = new HashMap<>();

    private OldVersionCollector() {}

    public static synchronized void prepare() {
        found.clear();
        SharedPreferences prefs = AppContextHelper.getApplicationContext()
                .getSharedPreferences("sync_old_version", 0);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) found.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public static synchronized void collect(Map<String, String> collected) {
        collected.putAll(found);
    }
}
