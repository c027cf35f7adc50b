/*
 * Decompresses template bytes through a native routine in the antcube library. The static
 * initializer tries to load that library once, when the class is first used.
 */
package com.alipay.mobile.antcube.util;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class TplUtils {
    private static String LIB_NAME = "antcube";

    static {
        try {
            LibraryLoadUtils.loadLibrary(LIB_NAME, false);
        } catch (Throwable throwable) {
            AntCubeLog.e("LibraryLoadUtils.loadLibrary fail: " + LIB_NAME, throwable);
        }
    }

    /**
     * Returns null for null input or when the native call throws an Exception, so callers must
     * treat null as failure.
     */
    public static byte[] decompress(byte[] bytes) {
        if (bytes == null) {
            AntCubeLog.e("TplUtils decompress with null input");
            return null;
        }
        try {
            return decompressNative(bytes);
        } catch (Exception e) {
            AntCubeLog.e("TplUtils decompress fail", e);
        }
        return null;
    }

    private static native byte[] decompressNative(byte[] bytes);

}
