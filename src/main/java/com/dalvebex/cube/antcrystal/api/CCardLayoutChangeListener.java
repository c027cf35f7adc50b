/*
 * Listener whose one method receives a measured Rect together with the CubeCard it was measured
 * for.
 */
package com.dalvebex.cube.antcrystal.api;

import android.graphics.Rect;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public interface CCardLayoutChangeListener {
    void onLayout(Rect rectInMeasure, CubeCard cCard);
}
