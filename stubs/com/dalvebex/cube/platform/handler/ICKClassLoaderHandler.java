// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import android.content.Context;

public interface ICKClassLoaderHandler {
    void doLoadLibrary(Context context, String libraryName);
}
