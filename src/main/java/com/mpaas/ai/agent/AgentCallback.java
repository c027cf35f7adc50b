/*
 * Lifecycle hooks of an agent: created, started, aborted, or failed.
 */
package com.mpaas.ai.agent;

import com.mpaas.ai.kernel.exception.MAException;

/**
 * 智能体生命周期回调
 */
public interface AgentCallback {

    void onCreate(Agent agent);

    void onStart();

    void onAbort();

    void onError(MAException exception);
}
