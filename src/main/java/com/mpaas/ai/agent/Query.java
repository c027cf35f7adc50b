/*
 * Describes one user query together with its user, session, agent and type, free-form extra
 * parameters and a card data handler. Each instance gets a local id from a process-wide counter,
 * so the first query created gets 1, the next 2, and so on. Instances are made only through
 * obtain, and the setters return this so calls can be chained.
 */
package com.mpaas.ai.agent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.expression.widget.CardDataInjectHandler;

import java.util.concurrent.atomic.AtomicLong;

public class Query {
    /**
     * Shared by all Query instances. incrementAndGet keeps ids unique across threads.
     */
    private static final AtomicLong idGenerator = new AtomicLong(0);
    private String query;
    private final long localId;
    private String userId;
    private String sessionId;
    private JSONObject extParams;
    /**
     * Starts as "", but setQueryType stores its argument unchanged, including null.
     */
    private String queryType = "";
    private String agentId;
    private CardDataInjectHandler cardDataInjectHandler;

    private Query(String query) {
        this.localId = idGenerator.incrementAndGet();
        this.query = query;
        // Starts with an empty object so addExtParam works without a prior setExtParam.
        this.extParams = new JSONObject();
    }

    public static Query obtain(String query) {
        return new Query(query);
    }

    public long getLocalId() {
        return localId;
    }

    public String getQuery() {
        return query;
    }

    public JSONObject getExtParams() {
        return extParams;
    }

    /**
     * Writes into whatever object extParams currently refers to. After setExtParam, that is the
     * caller's object, and after setExtParam(null) this call throws NullPointerException.
     */
    public Query addExtParam(String key, Object value) {
        extParams.put(key, value);

        return this;
    }

    public Query setExtParam(JSONObject jsonObject) {
        this.extParams = jsonObject;

        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Query setUserId(String userId) {
        // Null and empty input are both stored as "", so getUserId returns null only if this
        // setter was never called.
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;

        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Query setSessionId(String sessionId) {
        // Same rule as setUserId: null becomes "", but the field stays null until the setter is
        // called.
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;

        return this;
    }

    public String getQueryType() {
        return queryType;
    }

    public Query setQueryType(String queryType) {
        this.queryType = queryType;

        return this;
    }

    public String getAgentId() {
        return agentId;
    }

    public Query setAgentId(String agentId) {
        this.agentId = agentId;
        return this;
    }

    public CardDataInjectHandler getCardDataInjectHandler() {
        return cardDataInjectHandler;
    }

    public Query setCardDataInjectHandler(CardDataInjectHandler cardDataInjectHandler) {
        this.cardDataInjectHandler = cardDataInjectHandler;
        return this;
    }


    @Override
    public String toString() {
        // Includes only userId, localId, query and extParams; the session, type, agent id and
        // handler are left out.
        return "Query{" +
                "userId=" + userId +
                "localId=" + localId +
                ", query='" + query + '\'' +
                ", extParam=" + extParams +
                '}';
    }
}
