package com.mpaas.ai.connection.grpc.model.biz.service.mrpc.agent;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.req.AgentRecReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.result.AgentRecResultPB;

/**
 * Agent RPC of the gateway.
 */
public interface AgentRpcFacade {

    /**
     * 推荐智能体
     */
    @OperationType("com.mpaas.ai.agent.recommendAgent")
    AgentRecResultPB recommendAgent(AgentRecReqPB req);
}
