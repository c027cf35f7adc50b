// Stand-in for the Cube native engine's global registry (the engine is not rebuilt): modules by
// type and widgets by tag, as every card instance sees them.
package com.dalvebex.cube.cubebridge.api.engine;

import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CKGlobalObjectManager {
    private static final Map<String, CKModuleModel> modules = new ConcurrentHashMap<>();
    private static final Map<String, CKWidgetInfo> widgets = new ConcurrentHashMap<>();

    private CKGlobalObjectManager() {}

    public static void addModules(Collection<CKModuleModel> models) {
        for (CKModuleModel m : models) modules.put(m.type, m);
    }

    public static void addWidgets(Collection<CKWidgetInfo> infos) {
        for (CKWidgetInfo w : infos) widgets.put(w.tag, w);
    }

    public static CKModuleModel module(String type) {
        return modules.get(type);
    }

    public static CKWidgetInfo widget(String tag) {
        return tag == null ? null : widgets.get(tag);
    }
}
