// Stand-in for the mPaaS framework's trace logger (not served): writes to android.util.Log.
package com.alipay.mobile.quinox.utils;

import android.util.Log;

public final class TraceLogger {
    private TraceLogger() {}

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void w(String tag, Throwable t) { Log.w(tag, t); }
}
