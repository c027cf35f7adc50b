package com.mpaas.ai.agent;

import com.mpaas.ai.agent.chat.UICommand;

/**
 * Stands in for a query without a callback: every call does nothing.
 */
public class DefaultQueryCallback implements QueryCallback {

    @Override
    public void onAnswerStart(Agent agent) {

    }

    @Override
    public void streaming(UICommand command) {

    }

    @Override
    public void onAnswerClosed() {

    }
}
