// Stand-in for the mPaaS framework's launcher agent (the host program, not served): it holds the
// running Application (ActivityThread's current one), follows the top activity through activity
// lifecycle callbacks, and owns the MicroApplicationContext with the framework services. The
// framework starts (the bundles' services with it) when the agent is first asked for; the app is
// its one bundle.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

public class LauncherApplicationAgent {
    private static LauncherApplicationAgent instance;

    private final Application application;
    private final MicroApplicationContext microApplicationContext;
    private Activity topActivity;

    private LauncherApplicationAgent(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { topActivity = activity; }
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) { topActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) topActivity = null;
            }
        });
    }

    /** One agent per running Application (a new process, or a new test, gets a new one). */
    public static synchronized LauncherApplicationAgent getInstance() {
        Application current = currentApplication();
        if (instance == null || instance.application != current) {
            instance = new LauncherApplicationAgent(current);
            // The framework's start; its services may already ask for this agent.
            instance.microApplicationContext.startBundles();
        }
        return instance;
    }

    public static Activity getTopActivity() {
        return getInstance().topActivity;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public BundleContext getBundleContext() {
        return new BundleContext();
    }

    /** The framework's bundles: the app is one bundle, so every bundle's resources are its own. */
    public class BundleContext {
        public Resources getResourcesByBundle(String bundleName) {
            return application.getResources();
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
    }
}
