// Stand-in for the mPaaS logging/monitoring adapter (outside code no registry serves):
// log lines go to android.util.Log; monitor and report calls are logged as events.
package com.mpaas.mas.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class MPLogger {
    private MPLogger() {}

    public static void debug(String tag, String msg) { Log.d(tag, msg); }

    public static void info(String tag, String msg) { Log.i(tag, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, msg); }

    public static void error(String tag, String msg) { Log.e(tag, msg); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }

    public static void error(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    public static void event(String name) { Log.i("MPLogger", "event " + name); }

    public static void monitorActivityResumed(Activity activity) {
        Log.i("MPLogger", "resumed " + activity.getClass().getSimpleName());
    }

    public static void monitorAppForeground() { Log.i("MPLogger", "foreground"); }

    public static void monitorAppBackground() { Log.i("MPLogger", "background"); }

    public static void reportLaunchTime(Context context) { Log.i("MPLogger", "launch"); }

    public static void reportUserLogin(String userId) { Log.i("MPLogger", "login " + userId); }
}
