// Stand-in for Nebula's helper (outside code no registry serves): the framework host's context
// and services (no Nebula providers are installed here), main-thread runs, bundle reads and url
// resolution.
package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.net.URI;

public final class H5Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private H5Utils() {}

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static Object findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static Object getProvider(String name) {
        return null;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            return "";
        }
        String value = bundle.getString(key);
        return value == null ? "" : value;
    }

    /** Resolves url against the page's url base; an unparsable base gives url unchanged. */
    public static String getAbsoluteUrlV2(String base, String url, Bundle params) {
        try {
            return URI.create(base).resolve(url).toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
