/*
 * Mutable record of one query's diagnosis, filled in field by field: identifiers, the query text,
 * start and end times, time to first token, completion and error details, and the cards shown. All
 * accessors are plain except setCostTime, which derives a duration from startTime, and the card
 * list, which is one final list changed in place.
 */
package com.mpaas.ai.kernel.diagnosis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnosis of one query: ids, the query, its times, its result and the cards it showed.
 */
public class QueryDiagnosisBean {
    private String agentId;
    private String userId;
    private String sessionId;
    private String queryId;
    private String traceId;
    private String query;
    private long startTime;
    private long endTime;
    /**
     * Time from the stream's open to the first answer token.
     */
    private long costTime;
    private boolean completed;
    private String errorCode;
    private String errorMsg;
    private boolean hasCard;
    /**
     * The list is final and created once, so the same list object lives as long as the bean does.
     */
    private final List<QueryDiagnosisCubeBean> cards = new ArrayList<>();

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCostTime() {
        return costTime;
    }

    /**
     * Takes the time of the first token and keeps its distance from the start.
     */
    public void setCostTime(long firstTokenTime) {
        // startTime must be set first. With a start of 1000 and the first token at 1350 the cost
        // is 350, but with startTime still 0 this stores the raw timestamp.
        this.costTime = firstTokenTime - startTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isHasCard() {
        return hasCard;
    }

    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public List<QueryDiagnosisCubeBean> getCards() {
        // Returns the live list itself, so changes callers make to it show up here.
        return cards;
    }

    public void addCards(QueryDiagnosisCubeBean card) {
        // Leaves hasCard as it is.
        cards.add(card);
    }

    public void clearCard() {
        // Unlike addCards, clearing also resets hasCard to false.
        cards.clear();
        hasCard = false;
    }
}
