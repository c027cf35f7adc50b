// Stand-in for the Cube native engine's instance base (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

public abstract class CKInstance {
    public abstract String getId();
}
