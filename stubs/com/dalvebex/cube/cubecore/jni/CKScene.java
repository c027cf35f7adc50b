// Stand-in for the Cube native engine's scene (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.jni;

public class CKScene {
    public enum PAGE_STATE { STATE_CREATED, STATE_APPEAR, STATE_DISAPPEAR, STATE_DESTROY }

    public interface OnJsFunctionListener {
        void onJsFunctionCallback(Object result);
    }
}
