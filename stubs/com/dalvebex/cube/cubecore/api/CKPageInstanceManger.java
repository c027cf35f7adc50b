// Stand-in for the Cube native engine's page registry (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKPageInstanceManger {
    private static final CKPageInstanceManger INSTANCE = new CKPageInstanceManger();

    final Map<String, CKPageInstance> pages = new ConcurrentHashMap<>();

    public static CKPageInstanceManger getInstance() {
        return INSTANCE;
    }

    public CKPageInstance getPageInstance(String id) {
        return pages.get(id);
    }
}
