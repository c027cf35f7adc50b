/*
 * CubeServiceProviderImpl is a CubeServiceProvider that simply stores the RPC and performance
 * handlers it is given. It answers template-info requests through the RPC handler, creating a
 * default CKRpcHandler on first use if none was set.
 */
package com.alipay.mobile.antcube;

import com.dalvebex.cube.antcrystal.handler.CKRpcHandler;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.api.ICPerformanceHandler;
import com.dalvebex.cube.antcrystal.api.ICRpcHandler;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeServiceProviderImpl extends CubeServiceProvider {
    /**
     * null until setRpcHandler runs; getRpcHandler returns null in that state, whereas
     * getTemplateInfoFromRpc fills in a default.
     */
    ICRpcHandler icRpcHandler;

    @Override
    public void setRpcHandler(ICRpcHandler hander) {
        icRpcHandler = hander;
    }

    @Override
    public ICRpcHandler getRpcHandler() {
        return icRpcHandler;
    }

    ICPerformanceHandler icPerformanceHandler;

    @Override
    public void setPerformanceHandler(ICPerformanceHandler handler) {
        icPerformanceHandler = handler;
    }

    @Override
    public ICPerformanceHandler getPerformanceHandler() {
        return icPerformanceHandler;
    }

    /**
     * The lazily created CKRpcHandler is kept in the field, so a later getRpcHandler call returns
     * it instead of null.
     */
    @Override
    public CKTemplateInfo.CKTemplateInfoResponse getTemplateInfoFromRpc(List<CKTemplateInfo.CKTemplateInfoRequestParam> params) {
        if (icRpcHandler == null) {
            icRpcHandler = new CKRpcHandler();
        }
        return icRpcHandler.fetchTemplateInfo(params);
    }
}
