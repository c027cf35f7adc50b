// Stand-in for the mPaaS sync SDK's long-link callback, first form (not served).
package com.alipay.mobile.rome.syncsdk;

import com.alipay.mobile.rome.syncsdk.connection.LinkState;

public interface ILongLinkCallBack {
    void processPacketSync(byte[] bytes);

    void onLongLinkRegistered();

    void onLongLinkDeviceBinded();

    void onLongLinkUserBinded();

    void onLinkState(LinkState state);

    void onTunnelSwitch();

    void afterTunnelSwitch();

    String queryUserId();

    void onReceiveDirectData(byte[] bytes);
}
