/*
 * Keeps one pop-tip FrameLayout in a static field shared by every caller, so it outlives any
 * single view. Removal detaches it from the given container and clears the reference.
 */
package com.alipay.android.phone.myassistant.chat.markdown.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.noties.markwon.utils.MDLogger;

public class PopUpWindowManager {

    private static final String TAG = "PopUpWindowManager";

    private static FrameLayout mAuPopTipView;

    public static void setAuPopTipView(FrameLayout auPopTipView) {
        mAuPopTipView = auPopTipView;
    }

    // 移除异常浮窗
    public static void removePopUpViewImmediately(ViewGroup popContainer) {
        MDLogger.d(TAG, "removePopUpViewImmediately");
        // If either value is null, nothing is removed and the stored view is kept.
        if(mAuPopTipView != null && popContainer != null) {
            MDLogger.d(TAG, "auPopTipView exist");
            popContainer.removeView(mAuPopTipView);
            // Clearing the field makes later calls no-ops until setAuPopTipView is called again.
            mAuPopTipView = null;
        }else {
            MDLogger.d(TAG, "auPopTipView not exist");
        }
    }
}
