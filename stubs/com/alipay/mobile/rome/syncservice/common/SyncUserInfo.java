// Stand-in for the mPaaS sync service's user info (not served): the signed-in user of the link.
package com.alipay.mobile.rome.syncservice.common;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;

public final class SyncUserInfo {
    private SyncUserInfo() {}

    public static String getUserId() {
        return LongLinkAppInfo.getInstance().getUserId();
    }
}
