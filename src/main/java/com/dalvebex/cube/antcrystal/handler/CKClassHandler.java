/*
 * Loads native libraries for the Cube engine through one shared instance and turns a failed load
 * into an exception, so a caller either continues with the library loaded or unwinds.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.LibraryLoadUtils;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;

/**
 * Cube class 加载
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKClassHandler implements ICKClassLoaderHandler {
    private static CKClassHandler sClassHandler = new CKClassHandler();

    /**
     * CKClassHandler 私有化
     */
    private CKClassHandler() {}

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static CKClassHandler getInstance() {
        return sClassHandler;
    }

    @Override
    public void doLoadLibrary(Context context, String libraryName) {
        // The name goes to LibraryLoadUtils along with this class's own class loader and a false
        // flag. Only the boolean result is checked, and false is raised as IllegalStateException.
        boolean ret = LibraryLoadUtils.loadLibraryHasResult(libraryName, false, CKClassHandler.class.getClassLoader());
        if (!ret) {
            throw new IllegalStateException("CKClassHandler load lib " + libraryName + " fail");
        }
    }
}
