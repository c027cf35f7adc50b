// Stand-in for the mPaaS logging device info (not served): the device's total memory.
package com.alipay.mobile.common.logging.api;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceHWInfo {
    /** Total RAM in bytes, 0 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
