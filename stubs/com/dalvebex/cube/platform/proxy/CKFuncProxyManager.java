// Stand-in for the Cube native engine's JS callback proxy (the engine is not rebuilt): a module's
// answer goes to the script-side callback registered under its instance and callback id; a
// plain invoke answers once, invokeAndKeepAlive keeps the callback for later answers.
package com.dalvebex.cube.platform.proxy;

import com.dalvebex.cube.cubecore.jni.CKScene;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CKFuncProxyManager {
    private static final CKFuncProxyManager INSTANCE = new CKFuncProxyManager();

    private final AtomicLong ids = new AtomicLong();
    private final Map<String, CKScene.OnJsFunctionListener> callbacks = new ConcurrentHashMap<>();

    public static CKFuncProxyManager getInstance() {
        return INSTANCE;
    }

    public String register(String instanceId, CKScene.OnJsFunctionListener listener) {
        String callbackId = String.valueOf(ids.incrementAndGet());
        callbacks.put(instanceId + "/" + callbackId, listener);
        return callbackId;
    }

    public void invoke(String instanceId, String callbackId, Object result) {
        CKScene.OnJsFunctionListener listener = callbacks.remove(instanceId + "/" + callbackId);
        if (listener != null) listener.onJsFunctionCallback(result);
    }

    public void invokeAndKeepAlive(String instanceId, String callbackId, Object result, boolean last) {
        CKScene.OnJsFunctionListener listener = last ? callbacks.remove(instanceId + "/" + callbackId)
                : callbacks.get(instanceId + "/" + callbackId);
        if (listener != null) listener.onJsFunctionCallback(result);
    }
}
