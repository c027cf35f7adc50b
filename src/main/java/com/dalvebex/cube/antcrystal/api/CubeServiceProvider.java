/*
 * Gives access to one service provider implementation, found by class name through reflection. The
 * provider holds RPC and performance handlers and fetches template info over RPC. Callers reach it
 * only through getInstance, which may return null.
 */
package com.dalvebex.cube.antcrystal.api;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public abstract class CubeServiceProvider {
    /**
     * Declared volatile so that a thread which sees a non-null value also sees a fully constructed
     * instance under the double-checked locking below.
     */
    private static volatile CubeServiceProvider proxy = null;

    /**
     * Uses double-checked locking. The first caller loads the implementation class by name through
     * this class's class loader and builds it with its no-argument constructor. If loading or
     * construction throws an Exception, it is logged and null is returned. Because proxy then
     * stays null, the next call tries again.
     */
    public static CubeServiceProvider getInstance() {
        if (proxy == null) {
            synchronized (CubeServiceProvider.class) {
                if (proxy == null) {
                    try {
                        Class<?> clazz = CubeServiceProvider.class
                                .getClassLoader()
                                .loadClass("com.alipay.mobile.antcube" +
                                        ".CubeServiceProviderImpl");
                        proxy = (CubeServiceProvider) clazz.newInstance();
                    } catch (Exception e) {
                        Log.e("CubeServiceProvider", "getInstance " +
                                "fail", e);
                    }
                }
            }
        }
        return proxy;
    }

    public abstract void setRpcHandler(ICRpcHandler rpcHandler);

    public abstract ICRpcHandler getRpcHandler();
    public abstract void setPerformanceHandler(ICPerformanceHandler
                                                       performanceHandler);

    public abstract ICPerformanceHandler getPerformanceHandler();


    public abstract CKTemplateInfo.CKTemplateInfoResponse
    getTemplateInfoFromRpc(List<CKTemplateInfo.CKTemplateInfoRequestParam>
                                   requestParams);
}
