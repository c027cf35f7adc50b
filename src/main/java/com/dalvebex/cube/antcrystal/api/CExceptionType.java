/*
 * Three error categories stored in CExceptionInfo: JS, style and crystal exceptions, as named by
 * its constants.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum CExceptionType {
    JS_EXCEPTION,
    STYLE_EXCEPTION,
    CRYSTAL_EXCEPTION
}
