// Stand-in for the mPaaS sync service's link events (not served): a tunnel switch drops the
// link; refreshing the user info binds the current user again.
package com.alipay.mobile.rome.syncservice.event;

import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;

public class LongLinkEventHandle {
    private static final LongLinkEventHandle INSTANCE = new LongLinkEventHandle();

    public static LongLinkEventHandle getInstance() {
        return INSTANCE;
    }

    public void tunnelSwitch() {
        LongLinkServiceManager.getInstance(AppContextHelper.getApplicationContext()).stopLink();
    }

    public void refreshUserInfo() {
        LinkSyncManager2.getInstance().sendSync3001();
    }
}
