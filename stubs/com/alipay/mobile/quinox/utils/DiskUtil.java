// Stand-in for the mPaaS framework's disk helper (not served): sizes of the app's data partition.
package com.alipay.mobile.quinox.utils;

import android.os.Environment;

public final class DiskUtil {
    private DiskUtil() {}

    public static long getAppAvailableSpace() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }
}
