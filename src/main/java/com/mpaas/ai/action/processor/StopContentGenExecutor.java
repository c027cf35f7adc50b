/*
 * Serves a Cube JS API call that stops content generation for the current agent. The async path
 * looks up the top agent in GlobalAgentPool and calls onQueryConflicting(null) on its chat
 * controller. When no agent is found, it reports through noAgent. The sync path does nothing and
 * returns true.
 */
package com.mpaas.ai.action.processor;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class StopContentGenExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_StopContentGenExecutor";
    public StopContentGenExecutor(String functionId) {
        super(functionId);
    }

    @Override
    public Object handle(JSONObject jsonObject, String s, CubeCard cubeCard) {
        // Performs no stop; only handleAsync acts on the agent.
        return true;
    }

    @Override
    public void handleAsync(JSONObject jsonObject, CubeJSCallback cubeJSCallback, String s, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + jsonObject);
        // findTop returns null when no entry exists for topAgentId or when the soft reference has
        // been cleared. Both cases go to noAgent.
        Agent topAgent = GlobalAgentPool.findTop();
        if (topAgent != null) {
            topAgent.getChatController().onQueryConflicting(null);
        } else {
            noAgent("", cubeJSCallback);
        }
    }
}
