// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

public interface ICKExceptionHandler {
    void error(CKException exception);

    void onCrashInfo(CKCrashInfo crashInfo);
}
