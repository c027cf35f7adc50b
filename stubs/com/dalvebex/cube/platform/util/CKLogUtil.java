// Stand-in for the Cube native engine's log (the engine is not rebuilt): through the engine's
// log handler when one is set, else android.util.Log.
package com.dalvebex.cube.platform.util;

import android.util.Log;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

public final class CKLogUtil {
    private static final String TAG = "CubeKit";

    private CKLogUtil() {}

    private static void log(int level, String tag, String msg, Throwable t) {
        ICKLogHandler handler = CKHandlerManager.getInstance("").logHandler;
        if (handler != null) handler.log(ContextHolder.getApplicationContext(), level, tag, msg, t);
        else Log.println(level, tag, t == null ? msg : msg + "\n" + Log.getStackTraceString(t));
    }

    public static void d(String tag, String msg) { log(Log.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { log(Log.INFO, tag, msg, null); }

    public static void i(String msg) { log(Log.INFO, TAG, msg, null); }

    public static void w(String tag, String msg) { log(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { log(Log.ERROR, tag, msg, null); }

    public static void e(String tag, String msg, Throwable t) { log(Log.ERROR, tag, msg, t); }

    public static void e(String tag, Throwable t) { log(Log.ERROR, tag, String.valueOf(t), t); }
}
