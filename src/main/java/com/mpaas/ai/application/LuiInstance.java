/*
 * Holds one answer instance: the agent and query it belongs to, the chat id, the render view type
 * and an insertion-ordered list of LuiSection entries. Sections only accumulate, since
 * setLuiSections appends rather than replaces, and getAllLuiSections hands back the live list, so
 * changes made through either show in the other. Status codes are plain ints, 0 to 6 and then 1000
 * for errors.
 */
package com.mpaas.ai.application;

import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.kernel.model.SectionInfo;
import com.mpaas.ai.kernel.model.ViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lui实例
 */
public class LuiInstance {

    public static final int STATUE_NONE = 0;

    // 思考中
    public static final int STATUE_THINKING = 1;

    // 写作中
    public static final int STATUE_WRITING = 2;

    // 处理中
    public static final int STATUE_PROCESSING = 3;

    // 完成
    public static final int STATUE_FINISH = 4;

    // 回收回来
    public static final int STATUE_RECYCLED = 5;

    // 恢复状态
    public static final int STATUE_RECOVERING = 6;

    // 错误状态
    public static final int STATUE_ERROR = 1000;

    // 智能体
    private Agent agent;
    // 提问
    private Query query;
    // 协议
    private List<LuiSection> allLuiSections = new ArrayList<>();
    // 渲染类型
    private ViewType viewType;
    // 会话Id
    private String chatId;

    public Agent getAgent() {
        return agent;
    }

    public Query getQuery() {
        return query;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public List<LuiSection> getAllLuiSections() {
        return allLuiSections;
    }

    /**
     * Despite the setter name, each call appends, so calling it twice with the same section stores
     * it twice; null is accepted too.
     */
    public void setLuiSections(LuiSection luiSections) {
        this.allLuiSections.add(luiSections);
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public String toString() {
        return "LuiInstance{" +
                "agent=" + agent +
                ", query=" + query +
                ", allLuiSections=" + allLuiSections +
                ", viewType=" + viewType +
                ", chatId='" + chatId + '\'' +
                '}';
    }

    /**
     * Returns null here, so callers must null-check before iterating.
     */
    public List<SectionInfo> getSectionInfoList(){
        return null;
    }

    public void release(){

    }
}
