// Stand-in for the mPaaS sync service's sync requests (not served): 1001 carries the sync key of
// each biz the user registered, read through SyncConfigManager as the native core reads it;
// 3001 binds the user; 6001 asks for short-link mode. Each goes out over the link.
package com.alipay.mobile.rome.syncservice.sync2;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.jni.SyncConfigManager;
import com.alipay.mobile.rome.syncservice.sync.register.Biz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkSyncManager2 {
    private static final LinkSyncManager2 INSTANCE = new LinkSyncManager2();

    public static LinkSyncManager2 getInstance() {
        return INSTANCE;
    }

    public Map<String, String> collectSync1001Info() {
        String userId = LongLinkAppInfo.getInstance().getUserId();
        Map<String, String> info = new HashMap<>();
        ArrayList<Biz> bizs = new ArrayList<>();
        SyncConfigManager.queryAllConfig(userId, bizs);
        for (Biz biz : bizs) {
            info.put(biz.bizName, String.valueOf(SyncConfigManager.querySyncKey(userId, biz.bizName, "", biz.principalIdType)));
        }
        return info;
    }

    public void sendSync1001() {
        send("1001", collectSync1001Info());
    }

    public void sendSync3001() {
        Map<String, String> info = new HashMap<>();
        info.put("userId", LongLinkAppInfo.getInstance().getUserId());
        info.put("sessionId", LongLinkAppInfo.getInstance().getSessionId());
        send("3001", info);
    }

    public void sendSync6001() {
        send("6001", new HashMap<>());
    }

    private void send(String command, Map<String, String> data) {
        LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext()).send(command, data);
    }
}
