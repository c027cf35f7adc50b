// Stand-in for the Cube native engine's performance record (the engine is not rebuilt).
package com.dalvebex.cube.platform.common;

import java.util.Map;

public class CKPerformance {
    private final String pageInstanceId;
    private final long timeCost;
    private final long lastTimeMillion;
    private final Map<String, String> context;

    public CKPerformance(String pageInstanceId, long timeCost, long lastTimeMillion, Map<String, String> context) {
        this.pageInstanceId = pageInstanceId;
        this.timeCost = timeCost;
        this.lastTimeMillion = lastTimeMillion;
        this.context = context;
    }

    public String getPageInstanceId() { return pageInstanceId; }

    public long getTimeCost() { return timeCost; }

    public long getLastTimeMillion() { return lastTimeMillion; }

    public Map<String, String> getContext() { return context; }

    @Override
    public String toString() {
        return "CKPerformance{page=" + pageInstanceId + ", cost=" + timeCost + "}";
    }
}
