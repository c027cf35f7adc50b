package com.mpaas.ai.connection.rpc;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.connection.RpcRequestCallback;

/**
 * RPC requests of the SDK.
 */
public interface MaRpcRequest {

    /**
     * 为用户在场景中推荐智能体，结果在工作线程回调
     */
    void requestRecommendAgent(String userId, String sceneCode, JSONObject extInfo, RpcRequestCallback callback);
}
