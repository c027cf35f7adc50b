// Stand-in for the Cube native engine's instance actions (the engine is not rebuilt).
package com.dalvebex.cube.cubecore;

public class CKInstanceAction {
    public enum CKInstanceActionCode {
        CKInstanceActionCreated, CKInstanceActionAppear, CKInstanceActionDisappear,
        CKInstanceActionBackGround, CKInstanceActionForeGround
    }

    public final CKInstanceActionCode code;
    public final Object data;

    public CKInstanceAction(CKInstanceActionCode code, Object data) {
        this.code = code;
        this.data = data;
    }
}
