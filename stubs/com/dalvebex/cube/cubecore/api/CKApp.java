// Stand-in for the Cube native engine's app (the engine is not rebuilt): an app instance id.
package com.dalvebex.cube.cubecore.api;

public class CKApp {
    private final String appInstanceId;

    public CKApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
