// Stand-in for the mPaaS sync service's uplink item (not served).
package com.alipay.mobile.rome.syncservice.sync.model;

import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;

public class SyncUplinkMsgItem {
    public SyncUplinkCallbackType callbackType = SyncUplinkCallbackType.TYPE_NONE;
    public boolean needResponse;
}
