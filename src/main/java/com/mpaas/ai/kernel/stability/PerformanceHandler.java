package com.mpaas.ai.kernel.stability;

import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisManager;
import com.mpaas.ai.kernel.diagnosis.bean.QueryDiagnosisBean;

/**
 * Hands each performance point (first_agent_token_cost, total_answer_cost, connection_error,
 * card_render_cost, card_create_error) to the listener, with the milliseconds since the current
 * query's stream opened (0 before it opened).
 */
public class PerformanceHandler {

    private static final PerformanceHandler INSTANCE = new PerformanceHandler();

    private volatile OnPerformanceCallback onPerformanceCallback;

    public static PerformanceHandler getInstance() {
        return INSTANCE;
    }

    public void setOnPerformanceCallback(OnPerformanceCallback onPerformanceCallback) {
        this.onPerformanceCallback = onPerformanceCallback;
    }

    public void sendMessage(String name) {
        OnPerformanceCallback callback = onPerformanceCallback;
        if (callback == null) {
            return;
        }
        QueryDiagnosisBean bean = QueryDiagnosisManager.getQueryDiagnosisBean();
        long start = bean == null ? 0 : bean.getStartTime();
        callback.onPerformance(name, start == 0 ? 0 : System.currentTimeMillis() - start);
    }
}
