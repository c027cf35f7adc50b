// Stand-in for the Cube native engine's handler registry (the engine is not rebuilt): the
// handlers an engine was set up with, per namespace ("" for the default engine).
package com.dalvebex.cube.platform.api;

import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;

import java.util.HashMap;
import java.util.Map;

public class CKHandlerManager {
    private static final Map<String, CKHandlerManager> managers = new HashMap<>();

    public volatile ICKLogHandler logHandler;
    public volatile ICKClassLoaderHandler classLoaderHandler;
    public volatile ICKConfigHandler configHandler;
    public volatile ICKEventListener eventHandler;
    public volatile ICKPerformanceHandler performanceHandler;
    public volatile ICKExceptionHandler exceptionHandler;
    public volatile ICKImageHandler imageHandler;
    public volatile ICKRequestHandler requestHandler;

    public static CKHandlerManager getInstance(String namespace) {
        String key = namespace == null ? "" : namespace;
        synchronized (managers) {
            CKHandlerManager manager = managers.get(key);
            if (manager == null) {
                manager = new CKHandlerManager();
                managers.put(key, manager);
            }
            return manager;
        }
    }

    public ICKRequestHandler getRequestHandler() {
        return requestHandler;
    }
}
