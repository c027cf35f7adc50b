// Stand-in for the mPaaS framework's service registry: hands out the framework services this app
// uses, one instance each.
package com.alipay.mobile.framework;

import com.alipay.mobile.framework.service.common.RpcService;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    private final Map<String, Object> services = new HashMap<>();

    public synchronized Object findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null && RpcService.class.getName().equals(name)) {
            service = new RpcService();
            services.put(name, service);
        }
        return service;
    }
}
