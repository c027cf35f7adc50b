/*
 * Wraps one protocol action name with the query, agent and payload it applies to, so a
 * controller's streaming callback can turn it into a UI step; the fields are set once in the
 * constructor and only read afterward. When the payload is a SectionInfo, the constructor also
 * writes the action into it, keeping section and command in step.
 */
package com.mpaas.ai.agent.chat;

import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.kernel.model.SectionInfo;

/**
 * 命令协议类，用于将协议转换为UI动作
 */
public class UICommand<P> {

    /**
     * 任务达标提问命令
     */
    public static final String ACTION_TASK_CHAT = "TASK_CHAT";

    /**
     * 追加回答命令
     */
    public static final String ACTION_APPEND_ANSWER = "APPEND_ANSWER";

    /**
     * 隐藏加载命令
     */
    public static final String ACTION_HIDE_THINKING = "HIDE_THINKING";

    /**
     * 显示加载命令
     */
    public static final String ACTION_SHOW_THINKING = "SHOW_THINKING";

    /**
     * 提问上墙命令
     */
    public static final String ACTION_APPEND_QUERY = "APPEND_QUERY";

    /**
     * 追加建议命令
     */
    public static final String ACTION_APPEND_SUGGEST = "APPEND_SUGGEST";

    /**
     * 推理中命令
     */
    public static final String ACTION_APPEND_THINKING = "APPEND_THINKING";

    /**
     * 深度思考中命令
     */
    public static final String ACTION_APPEND_DEEP_THINKING = "APPEND_DEEP_THINKING";

    /**
     * 思考中-推理计划命令
     */
    public static final String ACTION_APPEND_THINKING_PLAN = "APPEND_THINKING_PLAN";

    /**
     * 开始答案动作
     */
    public static final String ACTION_ON_ANSWER_START = "ON_ANSWER_START";

    /**
     * 回答结束动作
     */
    public static final String ACTION_ON_ANSWER_CLOSED = "ON_ANSWER_CLOSED";

    /**
     * 隐藏（等待）回答中loading的动作
     */
    public static final String ACTION_HIDE_AGENT_START_LOADING = "HIDE_AGENT_START_LOADING";

    /**
     * 展示（等待）回答中loading的动作
     */
    public static final String ACTION_SHOW_AGENT_START_LOADING = "SHOW_AGENT_START_LOADING";

    /**
     * 出错命令
     */
    public static final String ACTION_ERROR = "ACTION_ERROR";

    /**
     * 主动撤回命令
     */
    public static final String ACTION_WITHDRAW_CHAT = "WITHDRAW_CHAT";

    /**
     * mPaaS默认拦截提问命令
     */
    public static final String ACTION_INTERCEPT_CHAT = "INTERCEPT_CHAT";

    // 命令
    private String action;
    // 对话
    private Query query;
    // 智能体
    private Agent  agent;
    // 当前协议
    private P      payload;

    /**
     * Any argument may be null; a null payload skips the SectionInfo branch because instanceof is
     * false for null.
     */
    public UICommand(String action, Query query, Agent agent, P payload) {
        this.action = action;
        this.query  = query;
        this.agent  = agent;
        this.payload= payload;

        // The cast keeps the same reference, so the caller's SectionInfo object itself, not a
        // copy, receives the action.
        if(this.payload instanceof SectionInfo){
            SectionInfo sectionInfo = (SectionInfo)payload;
            sectionInfo.setAction(action);
        }
    }

    /**
     * Returns one of the ACTION_ constants or any other string passed in, since the constructor
     * does not validate it.
     */
    public String getAction() {
        return action;
    }

    public Query getQuery() {
        return query;
    }

    public Agent getAgent() {
        return agent;
    }

    public P getPayload() {
        return payload;
    }

    /**
     * Used for logging; query and agent are rendered through their own toString and shown in
     * quotes, and null fields print as null.
     */
    @Override
    public String toString() {
        return "Command{" +
                "action='" + action + '\'' +
                ", query='" + query + '\'' +
                ", agent='" + agent + '\'' +
                ", payload=" + payload +
                '}';
    }
}
