package com.mpaas.ai.agent.chat;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.Query;

/**
 * The chat screen as the agent and the answer views see it: its state, its scroll, and the UI
 * commands of each answer.
 */
public interface IChatController {

    enum ChatState {
        IDLE,
        THINKING,
        PROCESSING,
        FINISH
    }

    void setChatState(ChatState chatState, JSONObject extra);

    ChatState getChatState();

    void scrollToLastPosition(boolean animated);

    void scrollToPositionByQueryId(String queryId, JSONObject extra);

    void scrollVerticallyBy(int dx);

    void onAnswerStart(Agent agent);

    void onAnswerClosed();

    /**
     * A query came while the previous answer was still open.
     */
    void onQueryConflicting(Query query);

    void streaming(UICommand command);
}
