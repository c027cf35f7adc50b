package com.dalvebex.cube.antcrystal.third;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Shim for the mPaaS application: finds a service by its interface name, the shims of this
 * package first, then the framework's own.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class AlipayApplication {
    private static final AlipayApplication INSTANCE = new AlipayApplication();

    private final ConfigService configService = new ConfigService();

    public static AlipayApplication getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        if (ConfigService.class.getName().equals(name)) {
            return (T) configService;
        }
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
