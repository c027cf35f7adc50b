// Stand-in for the Ariver container's service proxy (outside code no registry serves): the
// environment service follows the framework host's top activity.
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.ref.WeakReference;

public final class RVProxy {
    private RVProxy() {}

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        if (type == RVEnvironmentService.class) {
            return (T) (RVEnvironmentService) () -> new WeakReference<>(LauncherApplicationAgent.getTopActivity());
        }
        return null;
    }
}
