// Stand-in for the Cube native engine's card instance, its renderer (the engine is not rebuilt).
// It runs no card script. The template is JSON: {"meta": {...}, "body": node}; a node has a
// "tag" ("div" with "direction" row or column and "children", "text" with "text", "image" with
// "src", or the tag of a registered widget), optional "ref", "class", "attrs", and "onclick"
// (then a tap is a "click" event carrying the node's "bindData"). "${a.b}" in text, src and
// bindData is filled from the card data. Each node becomes a plain view. A template that can't
// be read, or one without a body (a white screen), goes to the engine's exception handler.
// invokeModule stands for the card script calling a registered module: a callback argument
// (CKScene.OnJsFunctionListener) becomes the module's CubeJSCallback.
package com.dalvebex.cube.cubecore.api;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.dalvebex.cube.cubebridge.api.CKWidgetInfo;
import com.dalvebex.cube.cubebridge.api.engine.CKFalconEngine;
import com.dalvebex.cube.cubebridge.api.engine.CKGlobalObjectManager;
import com.dalvebex.cube.cubecore.CKInstanceAction;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CKFalconInstance extends CKInstance {
    public interface CKFalconEventListener {
        void onLayout(Rect rect, CKInstance instance);

        boolean onEvent(CKFalconEvent event, CKInstance instance);

        void onEventLog(CKFalconEvent event, CKInstance instance);
    }

    public interface CKNodeQueryResultListener {
        void onQueryResult(HashMap<String, ArrayList<CKNode>> result);
    }

    public static class CKFalconEvent {
        private final String elementRef;
        private final String eventName;
        private final String bindData;
        private final Map<String, Object> elementParams;
        private final CKNode node;

        CKFalconEvent(String elementRef, String eventName, String bindData, Map<String, Object> elementParams, CKNode node) {
            this.elementRef = elementRef;
            this.eventName = eventName;
            this.bindData = bindData;
            this.elementParams = elementParams;
            this.node = node;
        }

        public String getElementRef() { return elementRef; }

        public String getEventName() { return eventName; }

        public String getBindData() { return bindData; }

        public Map<String, Object> getElementParams() { return elementParams; }

        public CKNode getNode() { return node; }
    }

    private static final AtomicLong ids = new AtomicLong();
    private static final Set<CKFalconInstance> live = new LinkedHashSet<>();
    private static final Pattern BINDING = Pattern.compile("\\$\\{([^}]+)\\}");

    private final String id = String.valueOf(ids.incrementAndGet());
    private final CKInstanceConfig config;
    CKScene.PAGE_STATE pageState = CKScene.PAGE_STATE.STATE_CREATED;
    private CKFalconEventListener listener;
    private CKFalconView view;
    private final List<CKNode> nodes = new ArrayList<>();
    private Rect size = new Rect();

    public CKFalconInstance(CKInstanceConfig config, ICKEngine engine, boolean preload) {
        this.config = config;
        String uniqueId = config.uniqueId == null ? "" : config.uniqueId;
        String bizCode = engine instanceof CKFalconEngine ? ((CKFalconEngine) engine).getBizCode() : null;
        CKPageInstanceManger.getInstance().pages.put(id, new CKPageInstance(uniqueId.split("@")[0], bizCode));
        synchronized (live) {
            live.add(this);
        }
    }

    public static List<CKFalconInstance> live() {
        synchronized (live) {
            return new ArrayList<>(live);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void notify(CKInstanceAction action) {
        switch (action.code) {
            case CKInstanceActionAppear:
            case CKInstanceActionForeGround:
                pageState = CKScene.PAGE_STATE.STATE_APPEAR;
                break;
            case CKInstanceActionDisappear:
            case CKInstanceActionBackGround:
                pageState = CKScene.PAGE_STATE.STATE_DISAPPEAR;
                break;
            default:
                break;
        }
    }

    public void setEventListener(CKFalconEventListener listener) {
        this.listener = listener;
    }

    public void renderView(CKFalconView target, String unused) {
        view = target;
        target.instance = this;
        render();
    }

    public Rect getSize() {
        return size;
    }

    public void update(String data, Object extra, int hash, int flags, Object callback) {
        config.data = data;
        if (view != null) render();
    }

    /** There is no card script: the function runs nothing and answers null. */
    public void callJsFunction(String name, Object... args) {
        CKLogUtil.i("CKFalconInstance", "no script for " + name);
    }

    public void callJsFunction(String name, CKScene.OnJsFunctionListener listener, Object... args) {
        callJsFunction(name, args);
        listener.onJsFunctionCallback(null);
    }

    public void queryNodesByNames(List<String> names, CKNodeQueryResultListener resultListener) {
        HashMap<String, ArrayList<CKNode>> found = new HashMap<>();
        for (String name : names) {
            ArrayList<CKNode> list = new ArrayList<>();
            for (CKNode node : nodes) {
                if (node.getAttributes().getStringAttr(name) != null) list.add(node);
            }
            found.put(name, list);
        }
        resultListener.onQueryResult(found);
    }

    public void recycle() {
        synchronized (live) {
            live.remove(this);
        }
        CKPageInstanceManger.getInstance().pages.remove(id);
        pageState = CKScene.PAGE_STATE.STATE_DESTROY;
        if (view != null) view.onDestroy();
        view = null;
        listener = null;
    }

    public Object invokeModule(String moduleType, String method, Object... args) throws Exception {
        CKModuleModel model = CKGlobalObjectManager.module(moduleType);
        if (model == null) throw new IllegalArgumentException("no module " + moduleType);
        Object[] callArgs = args.clone();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof CKScene.OnJsFunctionListener) callArgs[i] = jsCallback((CKScene.OnJsFunctionListener) args[i]);
        }
        Method invoke = Class.forName(model.delegateClsName)
                .getMethod("invoke", String.class, String.class, String.class, Object[].class);
        return invoke.invoke(null, id, model.clsName, method, callArgs);
    }

    private Object jsCallback(CKScene.OnJsFunctionListener listener) throws Exception {
        Class<?> type = Class.forName("com.dalvebex.cube.antcrystal.api.CubeJSCallback");
        Object callback = type.getConstructor().newInstance();
        Method setInstance = type.getDeclaredMethod("setInstanceId", String.class);
        Method setCallback = type.getDeclaredMethod("setCallbackId", String.class);
        setInstance.setAccessible(true);
        setCallback.setAccessible(true);
        setInstance.invoke(callback, id);
        setCallback.invoke(callback, CKFuncProxyManager.getInstance().register(id, listener));
        return callback;
    }

    private void render() {
        view.removeAllViews();
        nodes.clear();
        JSONObject body;
        JSONObject data;
        try {
            JSONObject template = JSON.parseObject(new String(config.template, StandardCharsets.UTF_8));
            body = template == null ? null : template.getJSONObject("body");
            data = config.data == null ? new JSONObject() : JSON.parseObject(config.data);
        } catch (RuntimeException e) {
            error(CKErrorType.TEMPLATE_EXCEPTION, "template or data not readable", e.getMessage());
            return;
        }
        if (body == null) {
            error(CKErrorType.WHITE_SCREEN, "template has no body", config.uniqueId);
            return;
        }
        View root = build(body, data == null ? new JSONObject() : data);
        view.addView(root, new FrameLayout.LayoutParams(config.width > 0 ? config.width : FrameLayout.LayoutParams.WRAP_CONTENT,
                config.height > 0 ? config.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            Rect rect = new Rect(0, 0, r - l, b - t);
            if (!rect.equals(size)) {
                size = rect;
                if (listener != null) listener.onLayout(rect, this);
            }
        });
    }

    private View build(JSONObject node, JSONObject data) {
        Context context = view.getContext();
        String tag = String.valueOf(node.getString("tag"));
        Map<String, Object> attrs = new HashMap<>();
        if (node.getJSONObject("attrs") != null) attrs.putAll(node.getJSONObject("attrs"));
        if (node.getString("ref") != null) attrs.put("ref", node.getString("ref"));
        if (node.getString("class") != null) attrs.put("class", node.getString("class"));
        CKWidgetInfo widget = CKGlobalObjectManager.widget(tag);
        View v;
        if ("text".equals(tag)) {
            TextView text = new TextView(context);
            text.setText(bind(node.getString("text"), data));
            v = text;
        } else if ("image".equals(tag)) {
            ImageView image = new ImageView(context);
            String src = bind(node.getString("src"), data);
            ICKImageHandler images = CKHandlerManager.getInstance("").imageHandler;
            if (images != null && !src.isEmpty()) images.loadImage(src, image);
            v = image;
        } else if (widget != null) {
            v = widget(widget, context, attrs, data);
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation("row".equals(node.getString("direction")) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            JSONArray children = node.getJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.size(); i++) box.addView(build(children.getJSONObject(i), data));
            }
            v = box;
        }
        CKNode ckNode = new CKNode(String.valueOf(nodes.size() + 1), new CKNodeAttributes(attrs), v);
        nodes.add(ckNode);
        if (node.containsKey("onclick")) {
            String bindData = bind(node.getString("bindData"), data);
            v.setOnClickListener(x -> {
                CKFalconEvent event = new CKFalconEvent(node.getString("ref"), "click", bindData, attrs, ckNode);
                CKFalconEventListener l = listener;
                if (l != null && !l.onEvent(event, this)) l.onEventLog(event, this);
            });
        }
        return v;
    }

    private View widget(CKWidgetInfo info, Context context, Map<String, Object> attrs, JSONObject data) {
        try {
            Object widget = Class.forName(info.className).getConstructor(Context.class).newInstance(context);
            Map<String, Object> widgetData = new HashMap<>();
            widgetData.put("attrs", attrs);
            widgetData.put("data", data);
            Object created = widget.getClass().getMethod("createView", Map.class, View.class, int.class, int.class)
                    .invoke(widget, widgetData, null, config.width, config.height);
            return created instanceof View ? (View) created : new View(context);
        } catch (Exception e) {
            error(CKErrorType.COMMON_EXCEPTION, "widget " + info.tag + " failed", String.valueOf(e));
            return new View(context);
        }
    }

    private static String bind(String text, JSONObject data) {
        if (text == null) return "";
        Matcher m = BINDING.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = data;
            for (String key : m.group(1).trim().split("\\.")) {
                value = value instanceof JSONObject ? ((JSONObject) value).get(key) : null;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private void error(CKErrorType type, String title, String message) {
        ICKExceptionHandler handler = CKHandlerManager.getInstance("").exceptionHandler;
        if (handler != null) handler.error(new CKException(type, title, message).setPageInstanceId(id));
    }
}
