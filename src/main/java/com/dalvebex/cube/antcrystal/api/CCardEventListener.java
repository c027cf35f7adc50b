/*
 * Listener whose one method receives a CubeEvent together with the CubeCard it belongs to, for
 * logging.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CCardEventListener {
    void onEventLog(CubeEvent cubeEvent, CubeCard card);
}
