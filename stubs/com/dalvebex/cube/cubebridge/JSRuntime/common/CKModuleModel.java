// Stand-in for the Cube native engine's module registration (the engine is not rebuilt): the
// script calls a module of this type through its delegate class.
package com.dalvebex.cube.cubebridge.JSRuntime.common;

public class CKModuleModel {
    public final String type;
    public final String clsName;
    public final String[] methods;
    public String delegateClsName;
    public boolean global;

    public CKModuleModel(String type, String clsName, String[] methods) {
        this.type = type;
        this.clsName = clsName;
        this.methods = methods;
    }
}
