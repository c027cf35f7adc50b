// Stand-in for the mPaaS sync SDK's reconnect control (not served): the reason of the next connect.
package com.alipay.mobile.rome.syncsdk.config;

public final class ReconnCtrl {
    private static volatile String connAction = "";

    private ReconnCtrl() {}

    public static void setConnAction(String action) {
        connAction = action;
    }
}
