// Stand-in for the Cube native card engine (the engine is not rebuilt): it makes card views and
// keeps what is registered on it; cards render through CKFalconInstance. The template's "meta"
// object is its meta. With no card script, sendEvent reaches no script and is only logged.
package com.dalvebex.cube.cubebridge.api.engine;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKResult;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubecore.api.CKFalconView;
import com.dalvebex.cube.cubecore.api.ICKEngine;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CKFalconEngine implements ICKEngine {
    private static final AtomicLong ids = new AtomicLong();

    private final String engineId = "falcon_" + ids.incrementAndGet();
    private final String bizCode;
    private final Map<String, CKModuleModel> modules = new HashMap<>();
    private final Map<String, CKWidgetInfo> widgets = new HashMap<>();
    private final Map<String, String> fonts = new HashMap<>();
    private final Map<String, Float> units = new HashMap<>();
    private CKEngineAction.CKEngineActionCode scrolling = CKEngineAction.CKEngineActionCode.ActionCodeIdle;

    public CKFalconEngine(String bizCode) {
        this.bizCode = bizCode;
    }

    @Override
    public String getEngineId() {
        return engineId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public CKFalconView createView(Context context) {
        return new CKFalconView(context);
    }

    /** The template's meta object as JSON text; "{}" when it has none or can't be read. */
    public static CKResult getMeta(byte[] template) {
        try {
            JSONObject json = JSON.parseObject(new String(template, StandardCharsets.UTF_8));
            JSONObject meta = json == null ? null : json.getJSONObject("meta");
            return new CKResult(meta == null ? "{}" : meta.toJSONString());
        } catch (RuntimeException e) {
            return new CKResult("{}");
        }
    }

    public synchronized void registerModule(Collection<CKModuleModel> models, Bundle options) {
        for (CKModuleModel m : models) modules.put(m.type, m);
    }

    public synchronized void registerWidgets(List<CKWidgetInfo> infos) {
        for (CKWidgetInfo w : infos) widgets.put(w.tag, w);
    }

    public synchronized void setCustomUnit(String unit, float value) {
        units.put(unit, value);
    }

    public synchronized void loadFonts(HashMap<String, String> paths) {
        fonts.putAll(paths);
    }

    public synchronized void notifyScrollingState(CKEngineAction.CKEngineActionCode code) {
        scrolling = code;
    }

    public static void sendEvent(Map<String, Object> data, String eventName, Map<String, Object> ext) {
        CKLogUtil.i("CKFalconEngine", "event " + eventName + " reaches no card script");
    }

    public synchronized void destroy() {
        modules.clear();
        widgets.clear();
    }
}
