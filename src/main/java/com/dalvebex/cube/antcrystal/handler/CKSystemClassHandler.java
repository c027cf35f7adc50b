/*
 * A single instance, created eagerly and returned by getInstance, passes each library name
 * straight to System.loadLibrary. The context argument is not used.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;

/**
 * Library loading without mPaaS: the system loader, which throws when the library is missing.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKSystemClassHandler implements ICKClassLoaderHandler {
    private static CKSystemClassHandler sInstance = new CKSystemClassHandler();

    private CKSystemClassHandler() {}

    public static CKSystemClassHandler getInstance() {
        return sInstance;
    }

    @Override
    public void doLoadLibrary(Context context, String libraryName) {
        // The name is given without the lib prefix or .so suffix, because System.loadLibrary maps
        // it to the platform file name.
        System.loadLibrary(libraryName);
    }
}
