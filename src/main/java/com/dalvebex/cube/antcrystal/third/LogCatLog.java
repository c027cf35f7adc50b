/*
 * Passes each level's tag and message unchanged to the android.util.Log method of the same level,
 * so callers that use this logger print straight to logcat.
 */
package com.dalvebex.cube.antcrystal.third;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Shim for the mPaaS logcat log: writes to android.util.Log.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class LogCatLog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * This is the only overload that accepts a throwable, and Log.e appends that throwable's stack
     * trace to the message.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
