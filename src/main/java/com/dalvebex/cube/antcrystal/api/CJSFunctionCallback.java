/*
 * Callback whose single method receives one untyped Object, so the receiver must check its type.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CJSFunctionCallback {
    void onJsFunctionCallback(Object obj);
}
