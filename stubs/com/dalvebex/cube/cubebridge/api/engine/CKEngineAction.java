// Stand-in for the Cube native engine's engine actions (the engine is not rebuilt).
package com.dalvebex.cube.cubebridge.api.engine;

public class CKEngineAction {
    public enum CKEngineActionCode { ActionCodeIdle, ActionCodeScroll }
}
