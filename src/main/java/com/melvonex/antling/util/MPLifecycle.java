/*
 * Counts started activities to detect when the app moves between foreground and background, and
 * forwards those moves and each activity resume to the mPaaS logger and sync APIs. Starts
 * increment the count and stops decrement it. When the count falls to zero or below the app is
 * flagged as background, and the next start clears the flag and reports foreground. All of this is
 * gated by setInitialized(true). Events that arrive earlier are only logged as warnings and are
 * not replayed later.
 */
package com.melvonex.antling.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mss.adapter.api.MPSync;

public class MPLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MPLifecycle";

    private int mVisibleActivityCount = 0;
    private boolean isBackground = false;  // 标记是否处于后台状态
    private boolean mInitialized = false;  // mPaaS 初始化完成后通过 setInitialized(true) 通知

    @Override
    public void onActivityResumed(Activity activity) {
        if (mInitialized) {
            MPLogger.monitorActivityResumed(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mVisibleActivityCount++;
        // The flag starts false, so the very first start after launch reports no foreground event;
        // only a return from background does.
        if (isBackground) {
            isBackground = false;
            if (mInitialized) {
                MPLogger.monitorAppForeground();
                MPSync.appToForeground();
            } else {
                Log.w(TAG, "mPaaS not initialized yet, skip appToForeground");
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mVisibleActivityCount--;
        // Uses <= 0 rather than == 0 so a count pushed below zero by unmatched stops still marks
        // the app as background.
        if (mVisibleActivityCount <= 0) {
            isBackground = true;
            if (mInitialized) {
                MPLogger.monitorAppBackground();
                MPSync.appToBackground();
            } else {
                Log.w(TAG, "mPaaS not initialized yet, skip appToBackground");
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * 设置 mPaaS 是否已初始化完成
     */
    public void setInitialized(boolean initialized) {
        // Only gates later callbacks; transitions seen while this was false are not reported
        // afterwards.
        mInitialized = initialized;
        Log.d(TAG, "mPaaS initialized status set to: " + initialized);
    }

    /**
     * 获取 mPaaS 是否已初始化
     */
    public boolean isInitialized() {
        return mInitialized;
    }
}
