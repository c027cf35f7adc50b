// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import java.util.Map;

public interface ICKEventListener {
    void event(String bizName, String subName, String message, Map<String, Object> param);
}
