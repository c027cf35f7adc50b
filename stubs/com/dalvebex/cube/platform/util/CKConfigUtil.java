// Stand-in for the Cube native engine's config reader (the engine is not rebuilt): an int from the
// engine's config handler, or the default.
package com.dalvebex.cube.platform.util;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;

public final class CKConfigUtil {
    private CKConfigUtil() {}

    public static int getIntConfig(String key, int defaultValue) {
        ICKConfigHandler handler = CKHandlerManager.getInstance("").configHandler;
        try {
            return handler == null ? defaultValue : Integer.parseInt(handler.getConfig(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
