/*
 * Serves a Cube JS API call marking the current agent's streamed answer as finished. The async
 * path finds the top agent through GlobalAgentPool and sets its chat controller's state to FINISH.
 * When no agent is found, it reports through noAgent. The sync path does nothing and returns true.
 */
package com.mpaas.ai.action.processor;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class StreamFinishExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_StreamFinishExecutor";
    public StreamFinishExecutor(String functionId) {
        super(functionId);
    }

    @Override
    public Object handle(JSONObject jsonObject, String s, CubeCard cubeCard) {
        // Does not change the chat state; only handleAsync does.
        return true;
    }

    @Override
    public void handleAsync(JSONObject jsonObject, CubeJSCallback cubeJSCallback, String s, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + jsonObject);
        Agent topAgent = GlobalAgentPool.findTop();
        if (topAgent != null) {
            // Targets only the most recently registered agent, whatever agent the calling card
            // belongs to.
            topAgent.getChatController().setChatState(IChatController.ChatState.FINISH, null);
        } else {
            noAgent("", cubeJSCallback);
        }
    }
}
