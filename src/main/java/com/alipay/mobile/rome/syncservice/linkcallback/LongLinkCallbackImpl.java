/*
 * Implements the long-link callback by forwarding link events to the sync layer: sync packets go
 * to the packet dispatcher, direct data goes to the direct-data handler, and link state changes
 * are mapped into the state holder. Registration and binding events trigger sync requests, and
 * registration and user binding also rescan the database to resend stored uplink messages. A
 * tunnel switch is handled both before and after it happens, and the second step restarts the link
 * on a delayed task.
 */
package com.alipay.mobile.rome.syncservice.linkcallback;

import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;
import com.alipay.mobile.rome.syncsdk.ILongLinkCallBack;
import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.SyncExecuteTask;
import com.alipay.mobile.rome.syncservice.common.SyncUserInfo;
import com.alipay.mobile.rome.syncservice.event.LongLinkEventHandle;
import com.alipay.mobile.rome.syncservice.state.SyncStateHolder;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.sync2.handler.SyncPacketDispatcher;
import com.alipay.mobile.rome.syncservice.sync2.handler.DirectDataHandler;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;

/**
 * 长连回调实现类
 */
public class LongLinkCallbackImpl implements ILongLinkCallBack {

    @Override
    public void processPacketSync(byte[] bytes) {
        SyncPacketDispatcher.getInstance().dispatch(bytes);
    }

    @Override
    public void onLongLinkRegistered() {
        LogUtils.i("LongLinkCallbackImpl", "onLongLinkRegistered");
        //发送1001同步请求
        LinkSyncManager2.getInstance().sendSync1001();
        //重发所有的上行同步包
        SyncUplinkHandler.getInstance().startScanDatabaseAndParseMsg();
    }

    /**
     * Device binding only sends the 1001 request; unlike registration and user binding, it does
     * not resend uplink messages.
     */
    @Override
    public void onLongLinkDeviceBinded() {
        //发送1001同步请求
        LinkSyncManager2.getInstance().sendSync1001();
    }

    @Override
    public void onLongLinkUserBinded() {
        //发送3001同步请求
        LinkSyncManager2.getInstance().sendSync3001();
        //重发所有的上行同步包
        SyncUplinkHandler.getInstance().startScanDatabaseAndParseMsg();
    }

    @Override
    public void onLinkState(LinkState state) {
        ISyncStateCallback.SyncState syncState = null;
        // States outside the four mapped ones leave syncState null, and null is then stored as the
        // current state.
        switch (state) {
            case CONNECTED:
                syncState = ISyncStateCallback.SyncState.CONNECTED;
                break;
            case CONNECT_FAILED:
                syncState = ISyncStateCallback.SyncState.CONNECT_FAILED;
                break;
            case NOT_AVAILABLE:
                syncState = ISyncStateCallback.SyncState.NOT_AVAILABLE;
                break;
            case CONNECTING:
                syncState = ISyncStateCallback.SyncState.CONNECTING;
                break;
        }
        SyncStateHolder.setState(syncState);
    }

    @Override
    public void onTunnelSwitch() {
        LongLinkEventHandle.getInstance().tunnelSwitch();
    }

    // 通道切换之后，重新建连并刷新用户信息
    @Override
    public void afterTunnelSwitch() {
        // The connect action is set to "switch" before the delayed task is queued; the task then
        // restarts the link and refreshes the user info, in that order.
        ReconnCtrl.setConnAction("switch");
        SyncExecuteTask.submitDelayed(new Runnable() {
            @Override
            public void run() {
                LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext()).startLink();
                LongLinkEventHandle.getInstance().refreshUserInfo();
            }
        }, 100);
    }

    @Override
    public String queryUserId() {
        return SyncUserInfo.getUserId();
    }

    @Override
    public void onReceiveDirectData(byte[] bytes) {
        // init is called on every delivery, ahead of handle, so handling does not depend on an
        // earlier setup call.
        DirectDataHandler.init();
        DirectDataHandler.handle(bytes);
    }
}
