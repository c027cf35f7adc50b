// Stand-in for the mPaaS logging facade (outside code no registry serves): writes to android.util.Log.
package com.alipay.mobile.common.logging;

import android.util.Log;

public final class LogCatLog {
    private LogCatLog() {}

    public static void v(String tag, String msg) { Log.v(tag, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
