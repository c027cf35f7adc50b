/*
 * Callback whose single method receives a list of CubeExploreLog entries as its result.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CNodeExploreCallback {
    void onResult(List<CubeExploreLog> cubeExploreLogs);
}
