// Stand-in for the mPaaS sync SDK's uplink message (not served).
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncUpMessage {
    public String biz;
    public String msgData;
}
