// Stand-in for the Cube native engine's monitor (the engine is not rebuilt): a record is timed
// from its start to its commit and handed to the engine's performance handler.
package com.dalvebex.cube.platform.util;

import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.common.CKPerformance;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CKMonitorUtil {
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();

    private CKMonitorUtil() {}

    public static void startJavaRecord(ICKPerformanceHandler.PerformanceType type, String pageInstanceId) {
        starts.put(type + "/" + pageInstanceId, System.currentTimeMillis());
    }

    public static void commitJavaRecord(ICKPerformanceHandler.PerformanceType type, String message,
            String pageInstanceId, Map<String, String> context) {
        Long start = starts.remove(type + "/" + pageInstanceId);
        long now = System.currentTimeMillis();
        applyPerformance(type, message, pageInstanceId, context, start == null ? 0 : now - start);
    }

    public static void applyPerformance(ICKPerformanceHandler.PerformanceType type, String message,
            String pageInstanceId, Map<String, String> context, long timeCost) {
        ICKPerformanceHandler handler = CKHandlerManager.getInstance("").performanceHandler;
        if (handler != null) {
            handler.commit(type, new CKPerformance(pageInstanceId, timeCost, System.currentTimeMillis(), context), null);
        }
    }
}
