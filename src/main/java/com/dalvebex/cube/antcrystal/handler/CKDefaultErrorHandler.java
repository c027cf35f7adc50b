/*
 * Holds one shared CKErrorHandler preset to the app engine type, so its monitor reports carry
 * engine_type TINY_APP. The private constructor leaves getInstance as the only way to reach it.
 */
package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubebridge.CubeKit;

/**
 * 默认的引擎错误处理
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKDefaultErrorHandler extends CKErrorHandler {
    private static CKDefaultErrorHandler sInstance = new CKDefaultErrorHandler(CubeKit.CKEngineType.CKEngineTypeApp);

    /**
     * CKDefaultErrorHandler 私有化
     */
    private CKDefaultErrorHandler(CubeKit.CKEngineType engineType) {
        super(engineType);
    }

    /**
     * 创建单例
     * 
     * @return 实例
     */
    public static CKDefaultErrorHandler getInstance() {
        return sInstance;
    }
}
