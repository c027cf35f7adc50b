/*
 * Reads the system status bar height and scales pixel lengths to rpx, where the full screen width
 * equals 750 rpx.
 */
package com.mpaas.cube.extension.jsapi.mp;

import android.content.Context;
import android.content.res.Resources;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Status bar height, and px to rpx (750 rpx are the screen's width).
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier gives 0 when the platform has no status_bar_height dimen, and the height
        // is then reported as 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int pxToRpx(int px) {
        // Uses the whole system display's width; e.g. width 1080 and px 540 give round(540 × 750 /
        // 1080) = 375, while a width of 0 returns px unchanged.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        return width > 0 ? Math.round(px * 750f / width) : px;
    }
}
