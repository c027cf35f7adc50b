// Stand-in for the mPaaS sync service's uplink sender (not served): it sends each stored uplink
// message over the link, by priority, and erases it through SyncUpstreamCache.
package com.alipay.mobile.rome.syncservice.up;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.jni.SyncUpstreamCache;
import com.alipay.mobile.rome.syncservice.sync.storage.db.SyncMessageDao;

import java.util.HashMap;
import java.util.Map;

public class SyncUplinkHandler {
    private static final SyncUplinkHandler INSTANCE = new SyncUplinkHandler();

    public static SyncUplinkHandler getInstance() {
        return INSTANCE;
    }

    public void startScanDatabaseAndParseMsg() {
        startScanDatabaseAndParseMsg(0);
    }

    public void startScanDatabaseAndParseMsg(int reason) {
        LongLinkServiceManager link = LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext());
        for (String[] row : SyncMessageDao.getInstance(AppContextHelper.getApplicationContext()).scanUplink()) {
            Map<String, String> data = new HashMap<>();
            data.put("biz", row[1]);
            data.put("data", row[2]);
            link.send("4001", data);
            SyncUpstreamCache.eraseMessage(Long.parseLong(row[0]));
        }
    }
}
