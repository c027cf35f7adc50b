package com.mpaas.ai.kernel.common;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Log of the AI SDK, written to android.util.Log; once the framework's trace logger is set, debug
 * and info lines go to it.
 */
public class MALogger {

    private static final String TAG = "MA";

    private static LoggerFactory.TraceLogger traceLogger;

    public static void set(LoggerFactory.TraceLogger logger) {
        traceLogger = logger;
    }

    public static void d(String tag, String msg) {
        if (traceLogger != null) {
            traceLogger.info(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (traceLogger != null) {
            traceLogger.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
