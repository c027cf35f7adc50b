package com.dalvebex.cube.antcrystal.third;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Shim for the mPaaS native library loader that reports the outcome instead of throwing.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class LibraryLoadUtils {
    /**
     * True when the library is loaded; false when it can't be found or linked. The loader is the
     * caller's, which System.loadLibrary uses already.
     */
    public static boolean loadLibraryHasResult(String libraryName, boolean optional, ClassLoader classLoader) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            LogCatLog.w("LibraryLoadUtils", "load " + libraryName + " failed: " + e.getMessage());
            return false;
        }
    }
}
