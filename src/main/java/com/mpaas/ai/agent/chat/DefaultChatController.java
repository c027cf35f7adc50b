/*
 * Keeps only the current chat state, which starts at IDLE and is replaced on each setChatState
 * call; every other controller callback does nothing here, so subclasses override the ones they
 * need.
 */
package com.mpaas.ai.agent.chat;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.Query;

public class DefaultChatController implements IChatController {

    protected ChatState state;

    public DefaultChatController() {
        this.state = ChatState.IDLE;
    }

    /**
     * The extra argument is ignored, and a null chatState is stored as is, so getChatState can
     * then return null.
     */
    @Override
    public void setChatState(ChatState chatState, JSONObject extra) {
        // 更新状态
        this.state = chatState;
    }

    @Override
    public ChatState getChatState() {
        return state;
    }

    @Override
    public void scrollToLastPosition(boolean animated) {

    }

    @Override
    public void scrollToPositionByQueryId(String queryId, JSONObject extra) {

    }

    @Override
    public void scrollVerticallyBy(int dx) {

    }

    @Override
    public void onAnswerStart(Agent agent) {

    }

    @Override
    public void onAnswerClosed() {

    }

    @Override
    public void onQueryConflicting(Query query) {

    }

    @Override
    public void streaming(UICommand command) {

    }
}
