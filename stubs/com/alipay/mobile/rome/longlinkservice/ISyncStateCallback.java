// Stand-in for the mPaaS sync SDK's sync-state callback (not served).
package com.alipay.mobile.rome.longlinkservice;

public interface ISyncStateCallback {
    enum SyncState { CONNECTING, CONNECTED, CONNECT_FAILED, NOT_AVAILABLE }
}
