package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.ICRpcHandler;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.util.List;

/**
 * The default template RPC. This app has no mPaaS template gateway, so the answer is
 * unsuccessful; an ICRpcHandler set in CubeEngineConfig fetches templates from a server.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKRpcHandler implements ICRpcHandler {
    @Override
    public CKTemplateInfo.CKTemplateInfoResponse fetchTemplateInfo(List<CKTemplateInfo.CKTemplateInfoRequestParam> requestParams) {
        CKTemplateInfo.CKTemplateInfoResponse response = new CKTemplateInfo.CKTemplateInfoResponse();
        response.success = false;
        response.message = "no template gateway";
        CKLogUtil.w("CKRpcHandler", "no template gateway for " + requestParams.size() + " templates");
        return response;
    }
}
