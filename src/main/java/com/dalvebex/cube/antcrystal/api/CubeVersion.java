/*
 * Returns the SDK version string from native code. getVersion simply forwards to the private
 * native method.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
@SuppressWarnings({"JniMissingFunction", "UnusedDeclaration"})
public class CubeVersion {

    // Goes through a JNI function, so the native library providing getSDKVersion must be loaded
    // first, or the call throws UnsatisfiedLinkError.
    public static String getVersion() {
        return getSDKVersion();
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    native private static String getSDKVersion();
}
