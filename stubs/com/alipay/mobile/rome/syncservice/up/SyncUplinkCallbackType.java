// Stand-in for the mPaaS sync service's uplink callback kinds (not served).
package com.alipay.mobile.rome.syncservice.up;

public enum SyncUplinkCallbackType { TYPE_NONE, TYPE_NORMAL }
