// Stand-in for the mPaaS Nebula adapter (the H5 container is not rebuilt): a url opens through the
// framework's startApp, as a VIEW intent.
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MPNebula {
    public static void startUrl(String url) {
        Bundle params = new Bundle();
        params.putString("url", url);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "H5", params);
    }
}
