// Stand-in for the Cube native engine's page view interface (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

import com.dalvebex.cube.cubecore.jni.CKScene;

public interface CKBaseView {
    CKScene.PAGE_STATE getPageState();

    int getScrollDistance();
}
