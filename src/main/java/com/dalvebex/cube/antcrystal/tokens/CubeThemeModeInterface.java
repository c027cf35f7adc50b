/*
 * Declares the theme operations CubeThemeManager forwards to: push light or dark tokens, start or
 * stop following system theme changes, and read whether the system is in night mode.
 */
package com.dalvebex.cube.antcrystal.tokens;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CubeThemeModeInterface {

    void setThemeMode(boolean isDark);

    void unregisterThemeListener();

    void registerThemeListener();

    boolean isCurrentSupportDarkMode();
}
