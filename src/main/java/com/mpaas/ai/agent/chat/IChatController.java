package com.mpaas.ai.agent.chat;

import com.alibaba.fastjson.JSONObject;

/**
 * The chat screen as the answer views see it: its state and its scroll.
 */
public interface IChatController {

    enum ChatState {
        IDLE,
        THINKING,
        PROCESSING,
        FINISH
    }

    void setChatState(ChatState chatState, JSONObject extra);

    void scrollToLastPosition(boolean animated);
}
