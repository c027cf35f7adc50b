// Stand-in for the mPaaS MGS RPC adapter (not served): proxies from the framework's RpcService
// stand-in.
package com.mpaas.mgs.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

public final class MPRpc {
    private MPRpc() {}

    public static <T> T getRpcProxy(Class<T> type) {
        return ((RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName())).getRpcProxy(type);
    }
}
