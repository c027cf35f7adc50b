// Stand-in for the mPaaS process foreground/background watcher (not served): counts the started
// activities of the running Application; the first start is foreground, the last stop background.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessFgBgWatcher {
    public interface FgBgCallback {
        void onMoveToForeground(String reason);

        void onMoveToBackground(String reason);
    }

    private static ProcessFgBgWatcher instance;
    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private int started;

    private ProcessFgBgWatcher(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                if (started++ == 0) for (FgBgCallback c : callbacks) c.onMoveToForeground(activity.getClass().getName());
            }

            @Override public void onActivityStopped(Activity activity) {
                if (--started == 0) for (FgBgCallback c : callbacks) c.onMoveToBackground(activity.getClass().getName());
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) {}

            @Override public void onActivityResumed(Activity activity) {}

            @Override public void onActivityPaused(Activity activity) {}

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static synchronized ProcessFgBgWatcher getInstance() {
        if (instance == null) instance = new ProcessFgBgWatcher(LauncherApplicationAgent.getInstance().getApplicationContext());
        return instance;
    }

    public void registerCallback(FgBgCallback callback) {
        callbacks.add(callback);
    }
}
