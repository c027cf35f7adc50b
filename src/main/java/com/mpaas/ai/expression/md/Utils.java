/*
 * Small helpers for converting dp to pixels and checking whether an activity is still alive.
 */
package com.mpaas.ai.expression.md;

import android.app.Activity;
import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.ai.kernel.common.MALogger;

public class Utils {

    private static final String TAG = "MA_Utils";

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        if(context != null) {
            float scale = context.getResources().getDisplayMetrics().density;
            return Math.round(dpValue * scale);
        }

        // Without a context a density of 2 is assumed, so 16 dp becomes 32 px.
        int defaultDensity = 2;
        MALogger.i(TAG, "dpToPx context == null, return dp*"+defaultDensity);
        return Math.round(dpValue * defaultDensity);
    }

    public static int dpToPx(float dpValue) {
        // Takes the application context from the logging framework, so callers need not pass one.
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    public static boolean isActivityAlive(Activity activity){
        // Alive means not null, not destroyed and not finishing.
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

}
