/*
 * Asks the framework for its own config service on every call, with nothing cached, and passes the
 * key straight through.
 */
package com.dalvebex.cube.antcrystal.third;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Shim for the mPaaS config service: reads the framework's config service.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class ConfigService {
    public String getConfig(String key) {
        com.alipay.mobile.base.config.ConfigService service = (com.alipay.mobile.base.config.ConfigService)
                LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(com.alipay.mobile.base.config.ConfigService.class.getName());
        // When the framework has no config service registered, null comes back instead of an
        // exception being thrown.
        return service == null ? null : service.getConfig(key);
    }
}
