// Stand-in for the mPaaS framework's MicroApplicationContext (the host program, not served): it
// creates each framework service stand-in on its first lookup and keeps it; loadBundle marks a
// bundle of the host's BundleManager as loaded.
package com.alipay.mobile.framework;

import android.app.Application;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Application application;
    private final Map<String, Object> services = new HashMap<>();

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    public synchronized Object findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null) {
            if (ConfigService.class.getName().equals(name)) {
                service = new ConfigService(application);
            } else if (TaskScheduleService.class.getName().equals(name)) {
                service = new TaskScheduleService();
            } else {
                return null;
            }
            services.put(name, service);
        }
        return service;
    }

    public Application getApplicationContext() {
        return application;
    }

    public void loadBundle(String bundleName) {
        BundleManager.getInstance().load(bundleName);
    }
}
