// Stand-in for the Cube native engine's page tracker (the engine is not rebuilt): going to the
// background sends BackGround to every live card instance.
package com.dalvebex.cube.cubecore.util;

import com.dalvebex.cube.cubecore.CKInstanceAction;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;

public class CKFalconPageT2 {
    private static final CKFalconPageT2 INSTANCE = new CKFalconPageT2();

    public static CKFalconPageT2 instance() {
        return INSTANCE;
    }

    public void onBackground() {
        for (CKFalconInstance instance : CKFalconInstance.live()) {
            instance.notify(new CKInstanceAction(CKInstanceAction.CKInstanceActionCode.CKInstanceActionBackGround, null));
        }
    }
}
