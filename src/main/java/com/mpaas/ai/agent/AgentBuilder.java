/*
 * Gathers an agent's settings through chained setters and turns them into a new AgentImpl in
 * create(). create copies each field onto the agent and takes the connection controller from
 * ConnectionManager. It then calls onInit and registers the agent in GlobalAgentPool, which makes
 * it the top agent. Each create builds a fresh agent, and calling it again with the same id
 * replaces the earlier pool entry.
 */
package com.mpaas.ai.agent;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.connection.ConnectionManager;
import com.mpaas.ai.expression.widget.CardDataInjectHandler;
import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;
import com.mpaas.ai.perception.IInputController;

import java.util.HashMap;

/**
 * Fields are copied into the agent as references when create runs. Setting a field afterwards does
 * not change an agent that was already built, but mutable objects such as extParams stay shared
 * with it.
 */
public class AgentBuilder {
    protected Context context;

    protected String agentId;
    protected JSONObject startParams;
    protected IInputController inputController;
    protected IChatController chatController;
    protected AgentCallback callback;
    protected String userId;
    protected CardDataInjectHandler cardDataInjectHandler;
    protected LuiCardPlaceholder luiCardPlaceholder;
    protected HashMap extParams;
    protected String systemPrompt;
    protected JSONObject xnnLlmInfo;
    protected String sceneCode;

    public AgentBuilder(Context context) {
        this.context = context;
    }

    /**
     * Only records the id; nothing is loaded here. The id also becomes the pool key in create.
     */
    public AgentBuilder load(String agentId) {
        this.agentId = agentId;
        return this;
    }

    public AgentBuilder setCallback(AgentCallback callback) {
        this.callback = callback;
        return this;
    }

    public AgentBuilder setStartParams(JSONObject p) {
        this.startParams = p;
        return this;
    }

    public AgentBuilder setExtParams(HashMap extParams) {
        this.extParams = extParams;
        return this;
    }

    public IChatController getChatController() {
        return chatController;
    }

    public AgentBuilder bindChatController(IChatController chatController) {
        this.chatController = chatController;
        return this;
    }

    public IInputController getInputController() {
        return inputController;
    }

    public AgentBuilder bindInputController(IInputController inputController) {
        this.inputController = inputController;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AgentBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public AgentBuilder setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
        return this;
    }

    public CardDataInjectHandler getCardDataInjectHandler() {
        return cardDataInjectHandler;
    }

    public AgentBuilder setCardDataInjectHandler(CardDataInjectHandler cardDataInjectHandler) {
        this.cardDataInjectHandler = cardDataInjectHandler;
        return this;
    }

    public LuiCardPlaceholder getLuiCardPlaceholder() {
        return luiCardPlaceholder;
    }

    public AgentBuilder setLuiCardPlaceholder(LuiCardPlaceholder luiCardPlaceholder) {
        this.luiCardPlaceholder = luiCardPlaceholder;
        return this;
    }

    public String getSystemPrompt() {
        return systemPrompt;
    }

    public AgentBuilder setSystemPrompt(String systemPrompt) {
        this.systemPrompt = systemPrompt;
        return this;
    }

    public JSONObject getXnnLlmInfo() {
        return xnnLlmInfo;
    }

    public AgentBuilder setXnnLlmInfo(JSONObject xnnLlmInfo) {
        this.xnnLlmInfo = xnnLlmInfo;
        return this;
    }

    /**
     * Any setter that was not called leaves its field null on the agent.
     */
    public Agent create() {
        AgentImpl agent = new AgentImpl();
        agent.agentId = this.agentId;
        agent.chatController = chatController;
        agent.inputController = inputController;
        // The connection controller cannot be set on the builder; it is read from
        // ConnectionManager each time create runs.
        agent.connectionController = ConnectionManager.getController();
        agent.callback = callback;
        agent.userId = userId;
        agent.context = context;
        agent.cardDataInjectHandler = cardDataInjectHandler;
        agent.luiCardPlaceholder = luiCardPlaceholder;
        agent.extParams = extParams;
        agent.systemPrompt = systemPrompt;
        agent.xnnLlmInfo = xnnLlmInfo;
        agent.sceneCode = sceneCode;
        // Called only after every field has been assigned, so onInit sees the complete
        // configuration.
        agent.onInit();
        // A null or empty id is stored under "empty", the same key that find uses for such ids.
        // Because put also sets topAgentId, executors calling findTop will act on this agent.
        GlobalAgentPool.put(TextUtils.isEmpty(agentId) ? "empty" : agentId, agent);
        return agent;
    }
}
