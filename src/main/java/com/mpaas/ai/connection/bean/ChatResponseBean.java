/*
 * Plain mutable bean for a chat reply: trace ids, timing and session fields as strings, a
 * knowledge-hit field, an append type and an array of ChatContentBean items.
 */
package com.mpaas.ai.connection.bean;

import java.util.Arrays;

public class ChatResponseBean {

    private String traceId;

    /**
     * Kept separate from traceId and set only through its own setter; both appear in toString.
     */
    private String traceIdTarget;
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    private String askTime;
    private String chatId;
    /**
     * Stored as text like askTime, so no number parsing or unit is applied here.
     */
    private String latency;
    private String query;

    /**
     * Defaults to "answer" until setAppendType is called; setting null stores null.
     */
    private String appendType = "answer";

    public String getAppendType() {
        return appendType;
    }

    public void setAppendType(String appendType) {
        this.appendType = appendType;
    }

    public String getTraceIdTarget() {
        return traceIdTarget;
    }

    public void setTraceIdTarget(String traceIdTarget) {
        this.traceIdTarget = traceIdTarget;
    }

    public String getAskTime() {
        return askTime;
    }

    public void setAskTime(String askTime) {
        this.askTime = askTime;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getLatency() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getHitKnowledge() {
        return hitKnowledge;
    }

    public void setHitKnowledge(String hitKnowledge) {
        this.hitKnowledge = hitKnowledge;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ChatContentBean[] getContentList() {
        return contentList;
    }

    public void setContentList(ChatContentBean[] contentList) {
        this.contentList = contentList;
    }

    /**
     * These three fields are declared after their accessors; Java lets a method use a field
     * declared later in the class.
     */
    private String hitKnowledge;

    private String sessionId;

    /**
     * The array is stored and returned by reference, so changes made through either side show in
     * the other.
     */
    private ChatContentBean[] contentList;


    @Override
    public String toString() {
        // Arrays.toString prints each item through ChatContentBean.toString, or null for a null
        // array; appendType is not included.
        return "ChatResponseBean{" +
                "traceId='" + traceId + '\'' +
                ", traceIdTarget='" + traceIdTarget + '\'' +
                ", askTime='" + askTime + '\'' +
                ", chatId='" + chatId + '\'' +
                ", latency='" + latency + '\'' +
                ", query='" + query + '\'' +
                ", hitKnowledge='" + hitKnowledge + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", contentList=" + Arrays.toString(contentList) +
                '}';
    }
}
