// Stand-in for the AntUI pop-tip container (outside UI library, not served): screen metrics only.
package com.alipay.mobile.antui.pop;

import android.content.Context;

public final class AUPopTipContainer {
    private AUPopTipContainer() {}

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
