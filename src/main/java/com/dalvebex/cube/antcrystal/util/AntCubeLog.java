/*
 * Static logging facade that sends every message to LogCatLog under the fixed tag cb_AntCube, with
 * one method per level plus an error variant carrying a Throwable. It also exposes string
 * constants for an error type, event codes and a version key for callers to read.
 */
package com.dalvebex.cube.antcrystal.util;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.LogCatLog;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class AntCubeLog {
    private static String TAG = "cb_AntCube";

    public final static String ERROR_TYPE_CUBE = "Biz_cube";


    private static String EVENT_BIZ_TYPE = "cubeengine";
    public static String EVENT_CODE_ENGINE_START = "101115";
    public static String EVENT_CODE_PAGE_START = "101113";
    public static String EVENT_CODE_APP_START = "101114";
    public static String EVENT_CODE_SINGLE_PAGE_START = "101116";

    private static String EVENT_VERSION = "version";

    public static void v(String msg) {
        LogCatLog.v(TAG, msg);
    }

    public static void d(String msg) {
        LogCatLog.d(TAG, msg);
    }

    public static void i(String msg) {
        LogCatLog.i(TAG, msg);
    }

    public static void w(String msg) {
        LogCatLog.w(TAG, msg);
    }

    public static void e(String msg) {
        LogCatLog.e(TAG, msg);
    }

    /**
     * Passes the throwable on with the message so LogCatLog receives both in one call.
     */
    public static void e(String msg, Throwable throwable) {
        LogCatLog.e(TAG, msg, throwable);
    }

}
