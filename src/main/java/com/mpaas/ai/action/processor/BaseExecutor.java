/*
 * Shared reply builders for the JS API executors. Each get method builds a new fastjson object,
 * and each send method invokes the callback only when it is non-null, so a null callback drops the
 * reply. Success replies carry success=true and, optionally, a data string. Failure replies carry
 * success=false with a code and msg, and sendFail also logs the message.
 */
package com.mpaas.ai.action.processor;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.kernel.common.MALogger;

public class BaseExecutor {
    private static final String TAG = "MA_BaseExecutor";

    /**
     * Set once by the constructor; this class never reads it.
     */
    protected String apiName;

    public BaseExecutor(String apiName) {
        this.apiName = apiName;
    }


    protected void sendSuccess(CubeJSCallback callback) {
        if (callback != null) {
            callback.invoke(getSuccessJson());
        }
    }

    protected void sendSuccess(String msg, CubeJSCallback callback) {
        if (callback != null) {
            callback.invoke(getSuccessJson(msg));
        }
    }

    protected JSONObject getSuccessJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        return jsonObject;
    }

    protected JSONObject getSuccessJson(String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        // The message goes in as a string value, not a nested object.
        jsonObject.put("data", msg);
        return jsonObject;
    }

    protected void sendFail(String msg, String code, CubeJSCallback callback) {
        // Logged even when the callback is null, so failures still leave a trace.
        MALogger.i(TAG, "sendFail:" + msg);
        if (callback != null) {
            callback.invoke(getFailJson(msg, code));
        }
    }

    protected JSONObject getFailJson(String msg, String code) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        jsonObject.put("code", code);
        jsonObject.put("msg", msg);
        return jsonObject;
    }

    protected void noAgent(String agentId, CubeJSCallback callback) {
        if (callback != null) {
            callback.invoke(getNoAgentJson(agentId));
        }
    }

    protected JSONObject getNoAgentJson(String agentId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        // Example: getNoAgentJson("a1") gives {success:false, code:"22000000", msg:"agent is null:
        // a1"}; the subclasses here pass the same code for their other failures.
        jsonObject.put("code", "22000000");
        jsonObject.put("msg", "agent is null: " + agentId);
        return jsonObject;
    }

}
