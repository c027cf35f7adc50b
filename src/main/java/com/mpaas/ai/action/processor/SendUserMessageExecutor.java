/*
 * Passes a user query from a card to the top agent. handleAsync reads query and the nested extInfo
 * from the payload, submits Query.obtain(query) with that extInfo as its extra parameters, then
 * replies success. An empty query or no agent gives a failure reply. handle returns true without
 * sending anything.
 */
package com.mpaas.ai.action.processor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.kernel.common.JSONUtils;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class SendUserMessageExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_" + SendUserMessageExecutor.class.getName();

    public SendUserMessageExecutor(String apiName) {
        super(apiName);
    }

    @Override
    public Object handle(JSONObject extInfo, String actionType, CubeCard cubeCard) {
        return true;
    }

    @Override
    public void handleAsync(final JSONObject extInfo, final CubeJSCallback callback, String actionType, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + extInfo);

        // Defaults to "empty" and appears only in failure messages; the target is always findTop's
        // agent, whatever id is given.
        final String agentId = JSONUtils.getString(extInfo, "agentId", "empty");

        Agent agent = GlobalAgentPool.findTop();

        if (agent != null) {
            String query = JSONUtils.getString(extInfo, "query", "");
            // Null when the payload has no nested extInfo; it is passed to setExtParam either way.
            JSONObject extInfoJo = extInfo.getJSONObject("extInfo");
            if (!TextUtils.isEmpty(query)) {
                agent.query(Query.obtain(query).setExtParam(extInfoJo));
                // Success is sent once agent.query returns, so it confirms the query was handed
                // over, not that an answer came back.
                sendSuccess(callback);
            } else {
                sendFail("query string is empty:" + agentId, "22000000", callback);
            }
        } else {
            noAgent(agentId, callback);
        }
    }
}
