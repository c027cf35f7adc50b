// Stand-in for the Cube native engine's engine interface (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

public interface ICKEngine {
    String getEngineId();
}
