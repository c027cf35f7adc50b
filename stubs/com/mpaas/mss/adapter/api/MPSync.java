// Stand-in for the mPaaS sync (long-link push) adapter: keeps the signed-in user and the app's
// foreground state that the sync channel would report, and registers a biz's callback with the
// sync core stand-in (SyncPacketDispatcher), which hands it the messages that arrive.
package com.mpaas.mss.adapter.api;

import android.util.Log;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncservice.sync2.handler.SyncPacketDispatcher;

public final class MPSync {
    private static final String TAG = "MPSync";
    private static volatile String userId;
    private static volatile boolean foreground;

    private MPSync() {}

    public static void updateUserInfo(String user) {
        userId = user;
        Log.i(TAG, "user " + user);
    }

    public static void clearUserInfo() {
        userId = null;
    }

    public static String getUserId() {
        return userId;
    }

    public static void registerBiz(String biz, ISyncCallback callback) {
        SyncPacketDispatcher.getInstance().registerBizCallback(biz, callback);
    }

    public static void reportMsgReceived(SyncMessage message) {
        Log.i(TAG, "received " + message.biz + "/" + message.id);
    }

    public static void appToForeground() {
        foreground = true;
    }

    public static void appToBackground() {
        foreground = false;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
