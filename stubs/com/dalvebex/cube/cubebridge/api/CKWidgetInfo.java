// Stand-in for the Cube native engine's custom widget registration (the engine is not rebuilt).
package com.dalvebex.cube.cubebridge.api;

public class CKWidgetInfo {
    public final String tag;
    public final String className;
    public final String[] methods;

    public CKWidgetInfo(String tag, String className, String[] methods, boolean lazy) {
        this.tag = tag;
        this.className = className;
        this.methods = methods;
    }
}
