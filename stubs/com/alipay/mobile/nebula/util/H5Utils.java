// Stand-in for Nebula's helper (outside code no registry serves): the framework host's context
// and services; no Nebula providers are installed here.
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class H5Utils {
    private H5Utils() {}

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static Object findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static Object getProvider(String name) {
        return null;
    }
}
