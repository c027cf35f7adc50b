// Stand-in for the Cube native engine's card view (the engine is not rebuilt): the frame a card
// instance lays its views out in.
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalvebex.cube.cubecore.jni.CKScene;

public class CKFalconView extends FrameLayout implements CKBaseView {
    CKFalconInstance instance;

    public CKFalconView(Context context) {
        super(context);
    }

    @Override
    public CKScene.PAGE_STATE getPageState() {
        return instance == null ? CKScene.PAGE_STATE.STATE_DESTROY : instance.pageState;
    }

    @Override
    public int getScrollDistance() {
        return getScrollY();
    }

    public void onDestroy() {
        removeAllViews();
        instance = null;
    }
}
