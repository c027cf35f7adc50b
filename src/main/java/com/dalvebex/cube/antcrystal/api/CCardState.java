/*
 * Four card states named by its constants: appear, disappear, background and foreground.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum CCardState {
    CCardStateAppear,
    CCardStateDisappear,
    CCardStateBackGround,
    CCardStateForeGround
}
