/*
 * Two scroll states, idle and scrolling. Java accepts the trailing comma after the last constant.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum CCardScrollState {
    CCardScrollStateIdle,
    CCardScrollStateScrolling,
}
