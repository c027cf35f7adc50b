/*
 * Pairs a card config with the callback that answers for that card. Both fields are final and are
 * set only by the constructor.
 */
package com.dalvebex.cube.antcrystal.template;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;

/**
 * One card of a batch query: its config and the caller's callback.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CrystalQueryInfo {
    public final CubeCardConfig config;
    public final CCardCallback callback;

    public CrystalQueryInfo(CubeCardConfig config, CCardCallback callback) {
        this.config = config;
        this.callback = callback;
    }
}
