// Stand-in for the mPaaS framework's bundle manager (the host program, not served). It keeps the
// bundles the host holds, by name, with the path each came from. A bundle that is already loaded
// can't be swapped while the process runs: updateBundles then reports that the change waits for
// a restart. Host is the framework's application context, the one that hands out the manager.
package com.alipay.mobile.framework;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();

    private final Map<String, String> bundles = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    /** The bundle name is the file name up to its first dot. */
    public synchronized boolean updateBundles(List<String> updatePaths, List<String> removeNames,
            Set<String> updatedNames, boolean force, boolean smooth, Bundle statistics) {
        boolean effect = true;
        for (String path : updatePaths) {
            File file = new File(path);
            if (!file.isFile()) {
                throw new IllegalArgumentException("no bundle file " + path);
            }
            String name = file.getName().split("\\.", 2)[0];
            effect &= !loaded.contains(name);
            bundles.put(name, path);
            updatedNames.add(name);
        }
        for (String name : removeNames) {
            effect &= !loaded.contains(name);
            bundles.remove(name);
        }
        statistics.putInt("updated", updatedNames.size());
        return effect;
    }

    public synchronized String getBundlePath(String name) {
        return bundles.get(name);
    }

    synchronized void load(String name) {
        if (bundles.containsKey(name)) loaded.add(name);
    }

    /** The framework's application context. */
    public static class Host extends ContextWrapper {
        public Host(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        public BundleManager getBundleManager() {
            return INSTANCE;
        }
    }
}
