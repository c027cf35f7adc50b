/*
 * Six constants for a card's source: none, cache, bundle, file, cloud or debug. One is passed as
 * which_cache to CCardCallback.onLoaded.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum CCardType {
    C_CARD_TYPE_NONE,
    C_CARD_TYPE_CACHE,
    C_CARD_TYPE_BUNDLE,
    C_CARD_TYPE_FILE,
    C_CARD_TYPE_CLOUD,
    C_CARD_TYPE_DEBUG
}
