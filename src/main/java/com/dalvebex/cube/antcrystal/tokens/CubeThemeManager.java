/*
 * Lazily creates a singleton that forwards theme calls to the CubeThemeModeInterface it takes from
 * CKThemeUtils.getInstance() when constructed. Its four methods add no logic of their own, so
 * behaviour such as ignoring a second registerThemeListener comes from CKThemeUtils.
 */
package com.dalvebex.cube.antcrystal.tokens;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.util.CKThemeUtils;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeThemeManager {
    private static volatile CubeThemeManager instance;

    private CubeThemeModeInterface cubeThemeModeInterface;

    CubeThemeManager() {
         cubeThemeModeInterface = CKThemeUtils.getInstance();
    }

    public static CubeThemeManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronised first check see a
        // fully built instance, and the second check inside the lock stops two racing threads from
        // each creating one.
        if (instance == null) {
            synchronized (CubeThemeManager.class) {
                if (instance == null)  {
                    instance = new CubeThemeManager();
                }
            }
        }
        return instance;
    }

    public void setThemeMode(boolean isDark) {
        cubeThemeModeInterface.setThemeMode(isDark);
    }

    public void unregisterThemeListener() {
        cubeThemeModeInterface.unregisterThemeListener();
    }

    public void registerThemeListener() {
        cubeThemeModeInterface.registerThemeListener();
    }

    public boolean isCurrentSupportDarkMode() {
        return cubeThemeModeInterface.isCurrentSupportDarkMode();
    }
}
