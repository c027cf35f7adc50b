/*
 * Handles a remove-message request against the top agent from GlobalAgentPool. With no agent it
 * replies through noAgent with an empty id. With an agent it replies success when extInfo has a
 * non-empty queryId and failure otherwise. handle just returns true.
 */
package com.mpaas.ai.action.processor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.kernel.common.JSONUtils;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class RemoveMessageExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_RemoveMessageExecutor";

    public RemoveMessageExecutor(String apiName) {
        super(apiName);
    }

    @Override
    public Object handle(JSONObject extInfo, String actionType, CubeCard cubeCard) {
        return true;
    }

    @Override
    public void handleAsync(final JSONObject extInfo, final CubeJSCallback callback, String actionType, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + extInfo);

        final Agent agent = GlobalAgentPool.findTop();

        if (agent != null) {
            // A missing queryId defaults to "", which takes the failure branch, so the failure msg
            // ends with an empty id.
            final String queryId = JSONUtils.getString(extInfo, "queryId", "");

            if (!TextUtils.isEmpty(queryId)) {
                sendSuccess(callback);
            } else {
                sendFail("query string is empty:" + queryId, "22000000", callback);
            }
        } else {
            noAgent("", callback);
        }
    }
}
