// Stand-in for the mPaaS sync SDK's app info (not served): the app and the signed-in user.
package com.alipay.mobile.rome.syncsdk.config;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

public class LongLinkAppInfo {
    private static final LongLinkAppInfo INSTANCE = new LongLinkAppInfo();

    private String userId;
    private String sessionId;

    public static LongLinkAppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        return AppContextHelper.getApplicationContext().getPackageName();
    }

    public synchronized void setUserInfo(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }
}
