/*
 * Lets native code answer a callback that JS passed in. It keeps the id of the instance that made
 * the invoke call and the callback's id on the JS side. Results are sent to CKFuncProxyManager
 * with those two ids: invoke uses its plain invoke call, and invokeKeepAlive uses
 * invokeAndKeepAlive with false as the last argument.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.proxy.CKFuncProxyManager;

/**
 * JS 层传入的 callback 在原生端的 wrapper
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeJSCallback {

    /**
     * 发起 invoke 调用时绑定的 CKFalconInstance 的 id
     */
    private String instanceId;

    /**
     * 发起 invoke 调用时 callback 在 JS 端的 id
     */
    private String callbackId;

    public CubeJSCallback() {
        instanceId = instanceId;
        callbackId = callbackId;
    }

    /**
     * invoke 方法的 callback
     * @param result
     */
    public void invoke(Object result) {
        // A non-null result that is not already a JSONObject is converted with fastjson's toJSON,
        // which turns beans, maps and collections into JSON structures. A null result is passed on
        // unchanged.
        if (result != null && !(result instanceof JSONObject)) {
            result = JSONObject.toJSON(result);
        }
        CKFuncProxyManager.getInstance().invoke(instanceId, callbackId, result);
    }

    /**
     * invoke 方法的 callback, 用于 keepAlive
     * @param result
     */
    public void invokeKeepAlive(Object result) {
        // Uses the same conversion as invoke, so both paths hand CKFuncProxyManager the same kind
        // of value.
        if (result != null && !(result instanceof JSONObject)) {
            result = JSONObject.toJSON(result);
        }
        CKFuncProxyManager.getInstance().invokeAndKeepAlive(instanceId, callbackId, result, false);
    }

    private void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    private void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
