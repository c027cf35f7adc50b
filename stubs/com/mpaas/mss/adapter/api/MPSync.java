// Stand-in for the mPaaS sync (long-link push) adapter: keeps the signed-in user and the app's
// foreground state that the sync channel would report; there is no push server here.
package com.mpaas.mss.adapter.api;

import android.util.Log;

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
