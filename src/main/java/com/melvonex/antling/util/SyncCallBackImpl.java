/*
 * Receives mPaaS sync messages, logs each payload at debug level and acknowledges it back through
 * MPSync; commands are accepted and ignored.
 */
package com.melvonex.antling.util;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mss.adapter.api.MPSync;

public class SyncCallBackImpl implements ISyncCallback {

    private String TAG="SyncCallBackImpl";
    public SyncCallBackImpl() {
    }

    @Override
    public void onReceiveMessage(SyncMessage syncMessage) {
        MPLogger.debug(TAG+"==onReceiveMessage",syncMessage.msgData);
        // Acknowledges the message to MPSync after the payload has been logged.
        MPSync.reportMsgReceived(syncMessage);
    }

    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {

    }
}
