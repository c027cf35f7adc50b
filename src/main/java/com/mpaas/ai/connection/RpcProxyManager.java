/*
 * Lazily built singleton that sends an agent recommendation request through the mPaaS RPC proxy
 * and logs both the request and the reply as JSON.
 */
package com.mpaas.ai.connection;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.connection.grpc.model.biz.service.mrpc.agent.AgentRpcFacade;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.req.AgentRecReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.result.AgentRecResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.mgs.adapter.api.MPRpc;

public class RpcProxyManager {

    static final String TAG = "MA_RpcProxyManager";
    private static volatile RpcProxyManager instance;

    /**
     * Double-checked locking: the second null check under the lock stops two threads from each
     * creating an instance, and the volatile field publishes the built object.
     */
    public static RpcProxyManager getInstance(){
        if(instance == null) {
            synchronized (RpcProxyManager.class) {
                if (instance == null)
                    instance = new RpcProxyManager();
            }
        }
        return instance;
    }

    /**
     * Fills a request from the three arguments as given and returns the facade's result unchanged;
     * any exception from the proxy or the call reaches the caller.
     */
    public AgentRecResultPB recommendAgent(String userId, String sceneCode, MapStringString extInfo){
        AgentRpcFacade agentRpcFacade= MPRpc.getRpcProxy(AgentRpcFacade.class);
        AgentRecReqPB req = new AgentRecReqPB();
        req.userId = userId;
        req.sceneCode = sceneCode;
        req.extInfo = extInfo;
        Log.i(TAG,"recommendAgent: "+ JSONObject.toJSONString(req));
        AgentRecResultPB rpbPB = agentRpcFacade.recommendAgent(req);
        Log.i(TAG,"recommendAgent: "+JSONObject.toJSONString(rpbPB));
        return rpbPB;
    }
}
