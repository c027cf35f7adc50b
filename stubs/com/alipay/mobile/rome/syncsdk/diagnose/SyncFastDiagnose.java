// Stand-in for the mPaaS sync SDK's diagnosis trace (not served): written to the log.
package com.alipay.mobile.rome.syncsdk.diagnose;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public final class SyncFastDiagnose {
    private SyncFastDiagnose() {}

    public static void addTraceIdAndType(String traceId, String type) {
        LogUtils.d("SyncFastDiagnose", type + " " + traceId);
    }
}
