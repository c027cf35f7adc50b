// Stand-in for the Cube native engine's component registration (the engine is not rebuilt).
package com.dalvebex.cube.cubebridge.JSRuntime.common;

public class CKComponentModel {
    public final String tag;
    public final String clsName;

    public CKComponentModel(String tag, String clsName) {
        this.tag = tag;
        this.clsName = clsName;
    }
}
