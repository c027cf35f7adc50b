/*
 * Base type for modules tied to a card. It holds the card's uid and the CubeCard object as public
 * fields, which subclasses or callers set directly.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public abstract class CubeModule {
    public String cardUid;
    public CubeCard cubeCard;
}
