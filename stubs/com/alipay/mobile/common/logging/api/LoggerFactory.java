// Stand-in for the mPaaS logger factory (outside code no registry serves): the trace logger
// writes to android.util.Log; the log context gives the application of the framework stand-in.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();

    private LoggerFactory() {}

    public static TraceLogger getTraceLogger() { return TRACE_LOGGER; }

    public static LogContext getLogContext() { return LOG_CONTEXT; }

    public static final class TraceLogger {
        public void debug(String tag, String msg) { Log.d(tag, msg); }

        public void info(String tag, String msg) { Log.i(tag, msg); }

        public void warn(String tag, Throwable t) { Log.w(tag, t); }

        public void error(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

        public void error(String tag, String msg) { Log.e(tag, msg); }
    }

    public static final class LogContext {
        public Context getApplicationContext() {
            return LauncherApplicationAgent.getInstance().getApplicationContext();
        }

        /** The app's version name. */
        public String getProductVersion() {
            Context app = getApplicationContext();
            try {
                return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
