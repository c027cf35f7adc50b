/*
 * Carries one UI event from a rendered element to native code. It holds the element's ref, the
 * event name (for example one of the click, longpress, doubleclick or clicklink constants), the
 * element's bound data string, its parameter map and the node the event came from.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.api.CKNode;

import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeEvent {
    /**
     * 点击事件
     */
    public static final String CK_MINI_EVENT_NAME_CLICK = "click";

    /**
     * 长按事件
     */
    public static final String CK_MINI_EVENT_NAME_LONG_PRESS = "longpress";

    /**
     * 双击事件
     */
    public static final String CK_MINI_EVENT_NAME_DOUBLE_CLICK = "doubleclick";

    /**
     * 链接点击事件
     */
    public static final String CK_MINI_EVENT_NAME_LINK_CLICK = "clicklink";

    /**
     * 原生控件定义的ref字段
     */
    public String elementRef;

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 元素绑定数据信息
     */
    public String bindData;

    /**
     * 元素上定义的参数，来自控件的属性
     */
    public Map<String, Object> elementParams;
    /**
     * Unlike the public fields, the node is private and is set only by the constructor. It is
     * therefore read-only after creation, while the public fields can still be reassigned by any
     * caller.
     */
    private CKNode node;

    /**
     * Stores the arguments exactly as given, without checks, so any of them may be null.
     */
    public CubeEvent(String elementRef, String eventName, String bindData, Map<String, Object> elementParams,
                     CKNode node) {
        this.elementRef = elementRef;
        this.eventName = eventName;
        this.bindData = bindData;
        this.elementParams = elementParams;
        this.node = node;
    }

    public String getEventName() {
        return eventName;
    }

    public String getBindData() {
        return bindData;
    }

    public String getElementRef() {
        return elementRef;
    }

    public Map<String, Object> getElementParams() {
        return elementParams;
    }

    public CKNode getNode() {
        return node;
    }
}
