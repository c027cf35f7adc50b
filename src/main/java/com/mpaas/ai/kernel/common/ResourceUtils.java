package com.mpaas.ai.kernel.common;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Strings of the SDK looked up by resource name.
 */
public class ResourceUtils {

    private static final ResourceUtils INSTANCE = new ResourceUtils();

    public static ResourceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The string named key in the app's resources, or key itself when there is none.
     */
    public String getResourceString(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    /**
     * The same, from the running application's resources.
     */
    public String getResourceString(String key) {
        return getResourceString(LauncherApplicationAgent.getInstance().getApplicationContext(), key);
    }
}
