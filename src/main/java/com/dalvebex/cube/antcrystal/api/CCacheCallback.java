/*
 * Callback interface whose single method receives the boolean outcome once a removal has
 * completed.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CCacheCallback {
    void onRemoveCompleted(boolean result);
}
