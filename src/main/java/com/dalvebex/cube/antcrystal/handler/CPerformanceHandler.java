/*
 * Writes each template performance record as one info line through AntCubeLog: the template id,
 * then the params map in its toString form.
 */
package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.antcube.util.AntCubeLog;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.ICPerformanceHandler;

import java.util.Map;

/**
 * The default template performance handler: each record goes to the cube log.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CPerformanceHandler implements ICPerformanceHandler {
    @Override
    public void performance(String templateId, Map<String, String> params) {
        // A null params map prints as the word null instead of failing.
        AntCubeLog.i("template " + templateId + " " + params);
    }
}
