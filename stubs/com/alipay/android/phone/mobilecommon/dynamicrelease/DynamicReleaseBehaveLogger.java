// Stand-in for the mPaaS dynamic-release behaviour log (not served): writes to android.util.Log.
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.util.Log;

import java.util.Map;

public final class DynamicReleaseBehaveLogger {
    private DynamicReleaseBehaveLogger() {}

    public static void writeLog(String bizType, String resId, String resVersion, int type, String stage,
            Throwable error, Map<String, String> params) {
        Log.w("DynamicRelease", bizType + " " + resId + "@" + resVersion + " type " + type + " " + stage + " " + params, error);
    }
}
