// Stand-in for the Nebula utilities (mPaaS, not served): main-thread runs, bundle reads and url
// resolution.
package com.alipay.mobile.nebula.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.URI;

public class H5Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
