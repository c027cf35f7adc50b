/*
 * Callback that receives performance data for a template, as the template id plus a map of string
 * parameters. Both CubeEngineConfig and CubeServiceProvider keep an instance of it.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * 性能回调
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface ICPerformanceHandler {
    void performance(String templateId, Map<String, String> params);
}
