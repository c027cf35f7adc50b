// Stand-in for the beehive lottie behaviour tracing (mPaaS monitoring, not served): each trace
// goes to the log.
package com.mpaas.mobile.beehive.lottie;

import android.util.Log;

import java.util.Map;

public class TraceUtils {
    private static final String TAG = "LottieTrace";

    public static void trace(String action, String source, Map<String, String> sourceData) {
        Log.d(TAG, action + " source=" + source + " data=" + sourceData);
    }

    public static void trace(String action, String value, String key) {
        Log.d(TAG, action + " " + key + "=" + value);
    }

    public static void trace(String action, String id) {
        Log.d(TAG, action + " id=" + id);
    }
}
