// Stand-in for the mPaaS sync SDK's long-link callback, second form (not served).
package com.alipay.mobile.rome.syncsdk.zlink2;

import com.alipay.mobile.rome.syncsdk.connection.LinkState;

import java.util.Map;

public interface ILongLinkCallBack2 {
    void processPacketSync(byte[] bytes, String mmtpData);

    void processPacketSyncDirect(byte[] bytes);

    void onLinkOk();

    void openShortLinkMode();

    Map<String, String> collectInitMergeInfo();

    void onLinkState(LinkState state);

    void onTunnelSwitch();

    void afterTunnelSwitch();

    String queryUserId();

    void dynamicBizConfigSwitchChanged(boolean isOpen);

    void collectOldVersion(Map<String, String> collected);
}
