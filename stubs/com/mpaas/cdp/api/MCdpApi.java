// Stand-in for the mPaaS CDP (ads) API entry (not served): only its application context is used.
package com.mpaas.cdp.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MCdpApi {
    private static final MCdpApi INSTANCE = new MCdpApi();

    public static final class API {
        public static MCdpApi api() {
            return INSTANCE;
        }
    }

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
