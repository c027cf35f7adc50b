/*
 * DefaultQueryCallback implements every hook as a no-op for queries without one.
 */
package com.mpaas.ai.agent;

import com.mpaas.ai.agent.chat.UICommand;

/**
 * 单次提问的回调：回答开始、每条UI命令、回答结束。
 */
public interface QueryCallback {

    void onAnswerStart(Agent agent);

    void streaming(UICommand command);

    void onAnswerClosed();
}
