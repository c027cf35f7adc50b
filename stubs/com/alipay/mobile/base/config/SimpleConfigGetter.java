// Stand-in for the mPaaS framework's plain config reader (not served): reads the ConfigService
// stand-in of the running app.
package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public enum SimpleConfigGetter {
    INSTANCE;

    public String getConfig(String key) {
        ConfigService service = (ConfigService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        return service.getConfig(key);
    }
}
