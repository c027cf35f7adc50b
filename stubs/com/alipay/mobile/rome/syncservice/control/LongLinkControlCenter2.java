// Stand-in for the mPaaS sync service's control center (not served): a changed user goes to the
// link as a 3001 sync.
package com.alipay.mobile.rome.syncservice.control;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;

public class LongLinkControlCenter2 {
    private static final LongLinkControlCenter2 INSTANCE = new LongLinkControlCenter2();

    public static LongLinkControlCenter2 getInstance() {
        return INSTANCE;
    }

    public void setUserInfoChanged(String userId, String sessionId) {
        LongLinkAppInfo.getInstance().setUserInfo(userId, sessionId);
        LinkSyncManager2.getInstance().sendSync3001();
    }
}
