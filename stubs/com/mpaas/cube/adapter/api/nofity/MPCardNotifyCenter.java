// Stand-in for the mPaaS Cube adapter's card notify center (not served): a card listens by name;
// a post reaches every listener of that name except the poster's own instance, and the poster
// is told how many it reached.
package com.mpaas.cube.adapter.api.nofity;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPCardNotifyCenter {
    private static final MPCardNotifyCenter INSTANCE = new MPCardNotifyCenter();

    private final Map<String, Map<String, CubeJSCallback>> listeners = new ConcurrentHashMap<>();

    public static MPCardNotifyCenter getInstance() {
        return INSTANCE;
    }

    public void addNotify(String name, String instanceId, CubeJSCallback callback) {
        listeners.computeIfAbsent(name, k -> new ConcurrentHashMap<>()).put(instanceId, callback);
    }

    public void removeNotify(String name, String instanceId, CubeJSCallback callback) {
        Map<String, CubeJSCallback> byInstance = listeners.get(name);
        if (byInstance != null) byInstance.remove(instanceId);
    }

    public void postNotify(String name, String instanceId, JSONObject data, CubeJSCallback callback) {
        int reached = 0;
        Map<String, CubeJSCallback> byInstance = listeners.get(name);
        if (byInstance != null) {
            for (Map.Entry<String, CubeJSCallback> e : byInstance.entrySet()) {
                if (e.getKey().equals(instanceId)) continue;
                JSONObject event = new JSONObject();
                event.put("name", name);
                event.put("data", data);
                e.getValue().invokeKeepAlive(event);
                reached++;
            }
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("count", reached);
            callback.invoke(result);
        }
    }
}
