package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 定义Card创建的结果
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum CubeCardResultCode {

    /**
     * Card创建成功
     */
	CubeCardResultSucc,

    /**
     * Card创建失败，网络出错
     */
	CubeCardResultNetworkError,

    /**
     * Card创建失败，参数出错
     */
	CubeCardResultParamError,

    /**
     * Card不存在
     */
	CubeCardResultNotExist,

    /**
     * Card失败，卡片错误
     */
	CubeCardResultContentInvalid
	
}
