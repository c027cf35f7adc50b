package com.dalvebex.cube.antcrystal.handler;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKMapHandler;

/**
 * 地图组件适配. No map component is offered to cards here.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKMapHandler implements ICKMapHandler {
}
