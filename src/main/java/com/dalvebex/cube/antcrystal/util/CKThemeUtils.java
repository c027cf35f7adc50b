/*
 * Singleton that pushes light or dark color token maps into native code through
 * CKThemeTokenJni.nativeUpdateToken and follows system night-mode changes. The constructor takes
 * the application context from LauncherApplicationAgent and builds a DefaultColorTokenFilter whose
 * maps serve as defaults. setDarkColorMap and setNormalColorMap store override maps that win on
 * later pushes. registerThemeListener first pushes the map for the current system mode, then
 * installs a ComponentCallbacks that pushes again on every configuration change until
 * unregisterThemeListener removes it.
 */
package com.dalvebex.cube.antcrystal.util;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.LogCatLog;
import com.dalvebex.cube.antcrystal.tokens.CubeThemeModeInterface;
import com.dalvebex.cube.antcrystal.tokens.DefaultColorTokenFilter;
import com.dalvebex.cube.cubecore.jni.CKThemeTokenJni;

import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKThemeUtils implements CubeThemeModeInterface {
    private final String TAG = "CKThemeUtils";
    private Context context;
    /**
     * Non-null exactly while a listener is registered; it also serves as the guard against
     * registering twice.
     */
    private ComponentCallbacks componentCallbacks;
    private DefaultColorTokenFilter defaultColorTokenFilter;
    /**
     * Override maps; when null, setThemeMode falls back to the filter's defaults. Setting one does
     * not push it: it takes effect on the next setThemeMode.
     */
    private Map<String, Integer> darkColorMap;
    private Map<String, Integer> normalColorMap;


    CKThemeUtils() {
        context = LauncherApplicationAgent.getInstance().getApplicationContext();
        defaultColorTokenFilter = new DefaultColorTokenFilter(context);
    }

    private static volatile CKThemeUtils instance;

    public static CKThemeUtils getInstance() {
        if (instance == null) {
            synchronized (CKThemeUtils.class) {
                if (instance == null)  {
                    instance = new CKThemeUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerThemeListener() {
        this.registerThemeListener(true);

    }

    /**
     * A second call while registered returns at once, so it neither pushes tokens nor adds another
     * callback.
     */
    public void registerThemeListener(boolean isNotify) {
        if (componentCallbacks != null) {
            return ;
        }
        //注册监听前，重新更新一下token值
        setInitThemeColorMap(isNotify);

        componentCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig == null) {
                    return ;
                }
                boolean isDarkMode = false;
                // 检查Configuration对象的UI模式是否为深色模式
                if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    isDarkMode = true;
                }
                Log.i(TAG, "onConfigurationChanged:" + isDarkMode);
                setThemeMode(isDarkMode, true);
            }

            @Override
            public void onLowMemory() {

            }
        };
        context.registerComponentCallbacks(componentCallbacks);
    }

    @Override
    public void setThemeMode(boolean isDarkMode) {
        this.setThemeMode(isDarkMode, true);
    }

    /**
     * Picks the override map if set, else the filter's live default. With no overrides and
     * isDarkMode true, it sends the filter's dark map with the dark flag true and the given
     * isNotify.
     */
    public void setThemeMode(boolean isDarkMode, boolean isNotify) {
        if (isDarkMode) {
            Map<String, Integer> map = this.darkColorMap != null ? this.darkColorMap : defaultColorTokenFilter.getDarkColorMap(context);
            CKThemeTokenJni.nativeUpdateToken(null, map, null, true, isNotify);
        } else {
            Map<String, Integer> map = this.normalColorMap != null ? this.normalColorMap : defaultColorTokenFilter.getColorMap(context);
            CKThemeTokenJni.nativeUpdateToken(null, map, null, false, isNotify);
        }
    }


    @Override
    public void unregisterThemeListener() {
        // Clearing the field after unregistering lets a later registerThemeListener install a
        // fresh callback and push tokens again.
        if (componentCallbacks != null) {
            context.unregisterComponentCallbacks(componentCallbacks);
            componentCallbacks = null;
        }
    }

    @Override
    public boolean isCurrentSupportDarkMode() {
        try {
            Resources resources = LauncherApplicationAgent.getInstance().getApplicationContext().getResources();
            int currentNightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            LogCatLog.e(TAG, "isCurrentSupportDarkMode ex:" + e.toString());
        }
        return false;
    }

    /**
     * Pushes the map matching the current system mode; a system in night mode gives
     * setThemeMode(true, isNotify).
     */
    protected void setInitThemeColorMap(boolean isNotify) {
        setThemeMode(isCurrentSupportDarkMode(), isNotify);
    }

    public void setDarkColorMap(Map<String, Integer> colorMap) {
        darkColorMap = colorMap;
    }

    public void setNormalColorMap(Map<String, Integer> colorMap) {
        normalColorMap = colorMap;
    }

    /**
     * Returns the filter's own map object, so it ignores any map set through setDarkColorMap or
     * setNormalColorMap.
     */
    public Map getDefaultColorMap(boolean isDarkMode) {
        if (isDarkMode) {
            return defaultColorTokenFilter.getDarkColorMap(context);
        } else {
            return defaultColorTokenFilter.getColorMap(context);
        }
    }

}
