/*
 * Routes the cube adapter's diagnostic messages to Android's Log under one shared tag, and
 * finishes and sends cube engine behaviour events. Callers pass behaviourLog a builder they have
 * partly filled. It adds the shared business type, the logger level and the engine version, then
 * sends the event.
 */
package com.alipay.mobile.antcube.util;

import android.util.Log;

import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubebridge.CubeKit;

@MpaasClassInfo(BundleName="com-mpaas-cube-adapter-cubeadapter", ExportJarName="unknown", Level="product", Product=":com-mpaas-cube-adapter-cubeadapter")
public class AntCubeLog {
    public static final String ERROR_TYPE_CUBE = "Biz_cube";

    private static String TAG = "cb_AntCube";

    public static void v(String str) {
        Log.v(TAG, str);
    }

    public static void d(String str) {
        Log.d(TAG, str);
    }

    public static void i(String str) {
        Log.i(TAG, str);
    }

    public static void w(String str) {
        Log.w(TAG, str);
    }

    public static void e(String str) {
        Log.e(TAG, str);
    }

    public static void e(String str, Throwable e) {
        Log.e(TAG, str, e);
    }

    private static String EVENT_BIZ_TYPE = "cubeengine";
    private static String EVENT_VERSION = "version";
    public static String EVENT_CODE_PAGE_START = "101113";
    public static String EVENT_CODE_APP_START = "101114";
    public static String EVENT_CODE_ENGINE_START = "101115";
    public static String EVENT_CODE_SINGLE_PAGE_START = "101116";

    /**
     * Sets the business type, logger level 2 and the CubeKit version (as the "version" ext param)
     * on the caller's builder, then builds and sends the event. Any Exception from these steps is
     * logged at verbose level and swallowed, so none reaches the caller. That includes an
     * Exception from CubeKit.getVersion.
     */
    public static void behaviourLog(AntEvent.Builder builder) {
        try {
            builder.setBizType(EVENT_BIZ_TYPE);
            builder.setLoggerLevel(2);
            builder.addExtParam(EVENT_VERSION, CubeKit.getVersion());
            AntEvent event = builder.build();
            event.send();
            Log.v(TAG, "Cube event log " + event.getEventID());
        } catch (Exception e) {
            Log.v(TAG, "cube behaviour log error", e);
        }
    }
}
