// Stand-in for the Cube native engine's node attributes (the engine is not rebuilt).
package com.dalvebex.cube.cubecore.api;

import java.util.Map;

public class CKNodeAttributes {
    private final Map<String, Object> attrs;

    CKNodeAttributes(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    public String getStringAttr(String name) {
        Object value = attrs.get(name);
        return value == null ? null : String.valueOf(value);
    }
}
