// Stand-in for the mPaaS dynamic-release process killer (not served). It keeps the flags and the
// resources that wait for the next start in SharedPreferences "dynamic_release_kill"; the host
// kills no process here.
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.SharedPreferences;

public class KillProcess {
    private static KillProcess instance;
    private final SharedPreferences prefs;
    private boolean paused;

    private KillProcess(Context context) {
        prefs = prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("dynamic_release_kill", Context.MODE_PRIVATE);
    }

    public static synchronized KillProcess getInstance(Context context) {
        if (instance == null) instance = new KillProcess(context);
        return instance;
    }

    public static void setNeedRestart(Context context, boolean needRestart) {
        prefs(context).edit().putBoolean("need_restart", needRestart).apply();
    }

    public void clearKillProcessFlag(Context context) {
        prefs.edit().remove("kill").apply();
    }

    public void markKillProcessFlag() {
        prefs.edit().putBoolean("kill", true).apply();
    }

    public synchronized void pauseKillProcess() {
        paused = true;
    }

    public synchronized void resumeKillProcess() {
        paused = false;
    }

    public void addParams(String resId, String resVersion) {
        prefs.edit().putString("res_" + resId, resVersion).apply();
    }
}
