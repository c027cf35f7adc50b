// Stand-in for the mPaaS sync service's stored downstream message (not served).
package com.alipay.mobile.rome.syncservice.sync.model;

public class SyncMsgDbModel {
    public long id;
    public String userId;
    public String biz;
    public String sKey;
    public String messageId;
    public String msgData;
}
