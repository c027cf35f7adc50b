// Stand-in for the mPaaS native library loader (not served): System.loadLibrary.
package com.alipay.mobile.common.utils.load;

public final class LibraryLoadUtils {
    private LibraryLoadUtils() {}

    public static void loadLibrary(String name, boolean optional) {
        System.loadLibrary(name);
    }
}
