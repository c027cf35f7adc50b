package com.dalvebex.cube.antcrystal.template;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Results of CrystalTemplateLoader. result and type are ordinals of CubeCardResultCode and
 * CCardType.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CKTemplateCallback {
    void onLoaded(byte[] data, int result, int type, String cardUid, String version);

    void onRemove(boolean result);
}
