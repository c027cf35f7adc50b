// Stand-in for the mPaaS sync core's direct-data handler (not served): a direct packet (same JSON
// as a sync packet) goes to its biz's callback without being stored or moving a sync key.
package com.alipay.mobile.rome.syncservice.sync2.handler;

import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;

public final class DirectDataHandler {
    private DirectDataHandler() {}

    public static void init() {
    }

    public static void handle(byte[] bytes) {
        SyncMsgDbModel model = SyncPacketDispatcher.parse(bytes);
        if (model != null) SyncPacketDispatcher.getInstance().deliver(model);
    }
}
