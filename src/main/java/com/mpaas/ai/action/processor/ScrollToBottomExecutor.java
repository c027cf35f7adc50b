/*
 * Scrolls the top agent's chat to its last position when an agent exists; otherwise it replies
 * through noAgent with an empty id. A successful scroll sends nothing to the callback, and handle
 * just returns true.
 */
package com.mpaas.ai.action.processor;

import com.alibaba.fastjson.JSONObject;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

public class ScrollToBottomExecutor extends BaseExecutor implements MPCubeApiRegistry.ApiHandler {
    private static final String TAG = "MA_StopContentGenExecutor";

    public ScrollToBottomExecutor(String apiName) {
        super(apiName);
    }

    @Override
    public Object handle(JSONObject extInfo, String actionType, CubeCard cubeCard) {
        return true;
    }

    @Override
    public void handleAsync(final JSONObject extInfo, final CubeJSCallback callback, String actionType, CubeCard cubeCard) {
        MALogger.i(TAG, "handleAsync:" + extInfo);

        // Always the top agent from the pool; extInfo is only logged, never read.
        Agent agent = GlobalAgentPool.findTop();

        if (agent != null) {
            agent.getChatController().scrollToLastPosition(true);

        } else {
            noAgent("", callback);
        }
    }
}
