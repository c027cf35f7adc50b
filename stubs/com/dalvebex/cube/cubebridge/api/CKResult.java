// Stand-in for the Cube native engine's call result (the engine is not rebuilt).
package com.dalvebex.cube.cubebridge.api;

public class CKResult {
    private final Object result;

    public CKResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
