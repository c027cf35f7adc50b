// Stand-in for the mPaaS sync SDK's context holder (not served): the framework's application.
package com.alipay.mobile.rome.syncsdk.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class AppContextHelper {
    private AppContextHelper() {}

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
