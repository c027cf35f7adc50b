package com.mpaas.adapter.lbs;

/**
 * Picks the version proxy for MPLBSAdapter. Only the current LBS service version exists.
 */
public class LBSVersionProxyFactory {
    public static AbsLBSVersionProxy createILBSVersionProxy() {
        return new LBSVersionProxy();
    }
}
