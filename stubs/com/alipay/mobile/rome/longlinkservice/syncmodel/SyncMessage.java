// Stand-in for the mPaaS sync SDK's message (not served).
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String biz;
    public String userId;
    public String id;
    public String msgData;
}
