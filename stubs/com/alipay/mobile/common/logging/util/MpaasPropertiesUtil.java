// Stand-in for the mPaaS config reader (not served): the gateway address (mpaasapi) is the
// RPC stand-ins' setting, system property "mpaas.rpc.gateway"; null when unset.
package com.alipay.mobile.common.logging.util;

import android.content.Context;

public final class MpaasPropertiesUtil {
    private MpaasPropertiesUtil() {}

    public static String getMpaasapi(Context context) {
        return System.getProperty("mpaas.rpc.gateway");
    }
}
