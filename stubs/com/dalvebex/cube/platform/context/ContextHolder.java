// Stand-in for the Cube native engine's context holder (the engine is not rebuilt).
package com.dalvebex.cube.platform.context;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {}

    public static void setApplicationContext(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }
}
