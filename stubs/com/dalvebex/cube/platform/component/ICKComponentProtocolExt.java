// Stand-in for the Cube native engine's component protocol (the engine is not rebuilt).
package com.dalvebex.cube.platform.component;

public interface ICKComponentProtocolExt {
    enum SceneLifecycle { APPEAR, DISAPPEAR, DESTROY }
}
