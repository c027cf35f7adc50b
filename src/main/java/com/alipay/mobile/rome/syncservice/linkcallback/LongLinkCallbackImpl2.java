/*
 * Implements the second long-link callback interface, forwarding packets to the dispatcher or the
 * direct-data handler and link events to sync requests and to the state holder. Its one shared
 * piece is the lock object: afterTunnelSwitch starts a thread that waits on it for a connection,
 * and onLinkState notifies it once CONNECTED is stored, after which the thread pushes the current
 * user and session to the control center. Other callbacks trigger sync requests, the uplink
 * rescan, dynamic config switching and old-version collection.
 */
package com.alipay.mobile.rome.syncservice.linkcallback;

import android.text.TextUtils;

import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;
import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.ILongLinkCallBack2;
import com.alipay.mobile.rome.syncservice.OldVersionCollector;
import com.alipay.mobile.rome.syncservice.common.SyncUserInfo;
import com.alipay.mobile.rome.syncservice.control.LongLinkControlCenter2;
import com.alipay.mobile.rome.syncservice.event.LongLinkEventHandle;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.state.SyncStateHolder;
import com.alipay.mobile.rome.syncservice.sync.register.BizRegisterManager;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.sync2.handler.SyncPacketDispatcher;
import com.alipay.mobile.rome.syncservice.sync2.handler.DirectDataHandler;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;

import java.util.Map;

public class LongLinkCallbackImpl2 implements ILongLinkCallBack2 {

    /**
     * Monitor shared by the waiting afterTunnelSwitch thread and notifyWaiters; the state check
     * and the wait both happen under it, so a notify cannot land between them.
     */
    private final Object lock = new Object();

    @Override
    public void processPacketSync(byte[] bytes, String mmtpData) {
        SyncPacketDispatcher.getInstance().dispatch(bytes, DownstreamDataRequest.DataSource.mmtp, null, mmtpData);
    }

    @Override
    public void processPacketSyncDirect(byte[] bytes) {
        DirectDataHandler.init();
        DirectDataHandler.handle(bytes);
    }

    @Override
    public void onLinkOk() {
        // 如果未合并初始化请求，继续使用1001
        if (!SyncConfigStrategy.isInitMergeOpened()) {
            SyncFastDiagnose.addTraceIdAndType("1001", "cmd");
            LinkSyncManager2.getInstance().sendSync1001();
        }
        // The uplink rescan runs on every link-ok, whether or not 1001 was sent.
        SyncUplinkHandler.getInstance().startScanDatabaseAndParseMsg(1);
    }

    @Override
    public void openShortLinkMode() {
        LinkSyncManager2.getInstance().sendSync6001();
    }

    @Override
    public Map<String, String> collectInitMergeInfo() {
        return LinkSyncManager2.getInstance().collectSync1001Info();
    }

    @Override
    public void onLinkState(LinkState state) {
        ISyncStateCallback.SyncState syncState = null;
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
        // Wake any afterTunnelSwitch thread waiting for the connection after the new state is
        // stored.
        if (syncState == ISyncStateCallback.SyncState.CONNECTED) {
            notifyWaiters();
        }
    }

    @Override
    public void onTunnelSwitch() {
        LongLinkEventHandle.getInstance().tunnelSwitch();
    }

    // 通道切换之后，等待连接建立，重新设置用户信息
    @Override
    public void afterTunnelSwitch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait state ready
                synchronized (lock) {
                    // If the link is already connected, no wait happens; otherwise the thread
                    // waits up to 30000 ms, and a timeout or interrupt still falls through to the
                    // user-info step, so that step can run before the link is up.
                    if (SyncStateHolder.getState() != ISyncStateCallback.SyncState.CONNECTED) {
                        try {
                            LogUtils.d("LongLinkCallbackImpl2", "wait lock");
                            lock.wait(30 * 1000);
                        } catch (InterruptedException e) {
                            LogUtils.e("LongLinkCallbackImpl2", "wait InterruptedException");
                        }
                    }
                }

                synchronized (this) {
                    String userId = LongLinkAppInfo.getInstance().getUserId();
                    String sessionId = LongLinkAppInfo.getInstance().getSessionId();
                    // The control center is told only when both the user id and the session id are
                    // non-empty; for example, a blank session id after the switch leaves the user
                    // info unchanged.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionId)) {
                        LongLinkControlCenter2.getInstance().setUserInfoChanged(userId, sessionId);
                    }
                }
            }
        }).start();
    }

    @Override
    public String queryUserId() {
        return SyncUserInfo.getUserId();
    }

    @Override
    public void dynamicBizConfigSwitchChanged(boolean isOpen) {
        // The synchronized store here is keyed by the app name, not by a user id.
        BizRegisterManager.getSynchronizedStore(LongLinkAppInfo.getInstance().getAppName()).setDynamicSwitch(isOpen);
    }

    @Override
    public void collectOldVersion(Map<String, String> collected) {
        // prepare runs before collect on each call, and collect writes into the caller's map.
        OldVersionCollector.prepare();
        OldVersionCollector.collect(collected);
    }

    /**
     * notifyAll wakes every thread waiting after a tunnel switch, not just one, and the lock must
     * be held to call it.
     */
    private void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
