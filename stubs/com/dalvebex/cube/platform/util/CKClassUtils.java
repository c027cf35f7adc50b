// Stand-in for the Cube native engine's library loader (the engine is not rebuilt): through the
// engine's class loader handler.
package com.dalvebex.cube.platform.util;

import android.content.Context;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;

public final class CKClassUtils {
    private CKClassUtils() {}

    public static void loadLibrary(Context context, String name, boolean optional) {
        ICKClassLoaderHandler handler = CKHandlerManager.getInstance("").classLoaderHandler;
        if (handler != null) handler.doLoadLibrary(context, name);
        else System.loadLibrary(name);
    }
}
