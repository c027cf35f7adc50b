/*
 * Pluggable fetcher of template info: given a list of request parameters, it returns one combined
 * response. CubeEngineConfig and CubeServiceProvider each hold one, and the provider's
 * getTemplateInfoFromRpc has the same signature.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface ICRpcHandler {
    CKTemplateInfo.CKTemplateInfoResponse fetchTemplateInfo(
            List<CKTemplateInfo.CKTemplateInfoRequestParam> requestParams);
}
