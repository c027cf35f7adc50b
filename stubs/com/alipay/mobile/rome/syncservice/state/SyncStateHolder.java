// Stand-in for the mPaaS sync service's state holder (not served).
package com.alipay.mobile.rome.syncservice.state;

import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;

public final class SyncStateHolder {
    private static volatile ISyncStateCallback.SyncState state;

    private SyncStateHolder() {}

    public static ISyncStateCallback.SyncState getState() {
        return state;
    }

    public static void setState(ISyncStateCallback.SyncState newState) {
        state = newState;
    }
}
