// Stand-in for the Cube native engine's single-page view (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.widget.FrameLayout;

public class CKView extends FrameLayout {
    private final String appInstanceId;

    public CKView(Context context, String appInstanceId) {
        super(context);
        this.appInstanceId = appInstanceId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
