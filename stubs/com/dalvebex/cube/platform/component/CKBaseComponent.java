// Stand-in for the Cube native engine's custom component base (the engine is not rebuilt).
package com.dalvebex.cube.platform.component;

import android.content.Context;

public abstract class CKBaseComponent {
    private Context context;

    public CKBaseComponent(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public void onActivityCreate() {}

    public void onActivityStart() {}

    public void onActivityPause() {}

    public void onActivityResume() {}

    public void onActivityStop() {}

    public void onActivityDestroy() {}

    public boolean onActivityBack() { return false; }

    public void onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle lifecycle) {}

    public void destroy() {
        context = null;
    }
}
