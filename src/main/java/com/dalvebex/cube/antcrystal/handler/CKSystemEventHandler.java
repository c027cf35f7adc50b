/*
 * One shared instance writes each event as a single info line under the cb_event tag, with the
 * fields separated by spaces.
 */
package com.dalvebex.cube.antcrystal.handler;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKEventListener;

import java.util.Map;

/**
 * 自定义埋点 without mPaaS: each event is written to the system log.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKSystemEventHandler implements ICKEventListener {
    private static CKSystemEventHandler sInstance = new CKSystemEventHandler();

    private CKSystemEventHandler() {}

    public static CKSystemEventHandler getInstance() {
        return sInstance;
    }

    @Override
    public void event(String bizName, String subName, String message, Map<String, Object> param1) {
        // param1 is appended through its toString only when it is non-null, so a null map adds no
        // trailing text. Null strings print as null.
        Log.i("cb_event", bizName + " " + subName + " " + message + (param1 != null ? " " + param1 : ""));
    }
}
