// Stand-in for the Cube engine's system info (native engine, not served): the screen's portrait
// width and height in dp, from the system display metrics.
package com.dalvebex.cube.platform.systeminfo;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class MFSystemInfo {
    private MFSystemInfo() {}

    public static int getPortraitScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }

    public static int getPortraitScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }
}
