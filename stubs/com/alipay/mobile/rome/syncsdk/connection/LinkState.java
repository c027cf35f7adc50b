// Stand-in for the mPaaS sync SDK's link states (not served).
package com.alipay.mobile.rome.syncsdk.connection;

public enum LinkState { CONNECTING, CONNECTED, CONNECT_FAILED, NOT_AVAILABLE, DISCONNECTED }
