/*
 * Callback whose one method receives a CubeCard with its CCardType source, its CubeCardConfig and
 * a CubeCardResultCode.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CCardCallback {
    void onLoaded(CubeCard cube_card, CCardType which_cache, CubeCardConfig config, CubeCardResultCode result_code);
}
