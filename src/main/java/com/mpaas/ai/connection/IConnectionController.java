/*
 * Contract for a backend that sends agent queries and streams replies to observers: configure it
 * with onInit and setExtParams, query with an optional scene code and observer, and abort.
 */
package com.mpaas.ai.connection;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.agent.Query;

import java.util.HashMap;

public interface IConnectionController {

    void onInit(JSONObject config);
    void query(Query query, String agentId);
    void query(Query query, String agentId, StreamResponseObserver observer);
    void query(Query query,String agentId, String sceneCode,StreamResponseObserver observer);
    void abort();
    void setGlobalResponseObserver(StreamResponseObserver observer);
    void setExtParams(HashMap extParams);

}
