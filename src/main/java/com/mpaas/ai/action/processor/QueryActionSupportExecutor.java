/*
 * Answers whether a named action has a handler in MPCubeApiRegistry. Both handle and handleAsync
 * call executor: a non-empty actionName gives a JSON string holding isSupport, which is sent as
 * the success data. A missing or empty actionName gives an empty string, which becomes a failure
 * with code 22000000 and an empty msg.
 */
package com.mpaas.ai.action.processor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.kernel.common.JSONUtils;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class QueryActionSupportExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_QueryActionSupportExecutor";

    public QueryActionSupportExecutor(String apiName) {
        super(apiName);
    }

    @Override
    public Object handle(JSONObject extInfo, String actionType, CubeCard cubeCard) {
        String result = executor(extInfo);
        if (!TextUtils.isEmpty(result)) {
            return getSuccessJson(result);
        } else {
            // Here result is always empty, so the failure msg is "".
            return getFailJson(result, "22000000");
        }
    }

    @Override
    public void handleAsync(final JSONObject extInfo, final CubeJSCallback callback, String actionType, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + extInfo);

        String result = executor(extInfo);
        if (!TextUtils.isEmpty(result)) {
            sendSuccess(result, callback);
        } else {
            sendFail(result, "22000000", callback);
        }
    }

    private String executor(JSONObject extInfo) {
        // A missing key yields "", which takes the failure path.
        String actionName = JSONUtils.getString(extInfo, "actionName", "");
        if (!TextUtils.isEmpty(actionName)) {
            boolean isSupport = MPCubeApiRegistry.getInstance().containsKey(actionName);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSupport", isSupport);
            // Example: if "scrollToBottom" is registered, this returns {"isSupport":true}, and the
            // reply's data field holds that as a string, not a nested object.
            return jsonObject.toJSONString();
        } else {
            return "";
        }
    }
}
