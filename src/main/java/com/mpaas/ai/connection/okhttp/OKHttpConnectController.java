/*
 * Streams an agent's chat reply over server-sent events. Each query builds a new SseRequest whose
 * JSON body carries the agent id, the query text and the session. The stream's open, event,
 * failure and close callbacks are forwarded to one observer, chosen from the per-call observer,
 * then the global one, then a no-op. A failure also sets the agent's chat controller to FINISH.
 */
package com.mpaas.ai.connection.okhttp;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.agent.GlobalAgentPool;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.connection.StreamResponseObserver;
import com.mpaas.ai.kernel.exception.MAException;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class OKHttpConnectController implements IConnectionController {

    /**
     * Holds only the latest request, because each query replaces it, so abort can cancel only that
     * one.
     */
    private SseRequest request;

    /**
     * Looked up again from GlobalAgentPool on every query; it is used only when the stream fails.
     */
    private IChatController iChatController;

    /**
     * Used for any query that passes no observer of its own.
     */
    private StreamResponseObserver globalObserver;

    private HashMap extParams;

    @Override
    public void onInit(JSONObject jsonObject) {
        // Builds the shared client builder at init instead of on the first query; the JSON
        // argument is not read.
        OkHttpSseManager.getInstance();
    }

    @Override
    public void query(Query query, String agentId) {
        // Passes a null observer, so checkObserver picks the global observer or the no-op one.
        query(query, agentId, null);
    }

    @Override
    public void query(Query query, String agentId, StreamResponseObserver streamResponseObserver) {
        request = new SseRequest();
        iChatController = GlobalAgentPool.find(agentId).getChatController();
        StreamResponseObserver checkedObserver = checkObserver(streamResponseObserver);

        JSONObject param = new JSONObject();
        param.put("agentId", agentId);
        param.put("query", query.getQuery());
        // The agent sets the session of its last reply on the query, "" for a new one.
        param.put("sessionId", query.getSessionId());
        param.put("variables", new JSONObject());
        param.put("attachment", new JSONObject());
        param.put("test", true);

        // The listener must be added after requestUri, because addEventSourceListener wraps the
        // request that requestUri has already stored; query then opens the connection.
        SseRequest requestSse = request.requestUri("", param)
                .addEventSourceListener(new EventSourceListener() {

                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        super.onOpen(eventSource, response);
                        // The HTTP response is not passed on; observers get null as the open
                        // event.
                        checkedObserver.onOpen(null);
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        super.onEvent(eventSource, id, type, data);

                        // Only the raw data string reaches the observer; the event id and type are
                        // dropped.
                        checkedObserver.onNext(data);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        super.onFailure(eventSource, t, response);

                        // The throwable and response are dropped, so the observer sees the same
                        // fixed error code whatever went wrong.
                        checkedObserver.onError(new MAException("20000000", ""));
                        // Only a failure changes the chat state here; a normal close leaves it
                        // unchanged.
                        iChatController.setChatState(IChatController.ChatState.FINISH, null);
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        super.onClosed(eventSource);
                        checkedObserver.onClosed();
                    }
                });
        requestSse.query();
    }

    /**
     * 检查处理observer
     */
    private StreamResponseObserver checkObserver(StreamResponseObserver streamResponseObserver) {
        // Resolves the observer in three steps. For example, a null argument with no global
        // observer set yields the no-op instance, so the callbacks above never dereference null.
        StreamResponseObserver checkedObserver = streamResponseObserver;
        //1.check指定observer
        if (checkedObserver == null) {
            //2.check全局observer
            checkedObserver = globalObserver;
        }

        if (checkedObserver == null) {
            //3.兜底用
            checkedObserver = new StreamResponseObserver() {
                @Override
                public void onOpen(Object event) {

                }

                @Override
                public void onNext(Object event) {

                }

                @Override
                public void onError(MAException error) {

                }

                @Override
                public void onClosed() {

                }
            };
        }
        return checkedObserver;
    }


    @Override
    public void abort() {
        // Null until the first query, and abort does nothing before then.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void query(Query query, String agentId, String sceneCode, StreamResponseObserver streamResponseObserver) {
        // sceneCode is ignored; this delegates to the three-argument query.
        query(query, agentId, streamResponseObserver);
    }

    @Override
    public void setGlobalResponseObserver(StreamResponseObserver streamResponseObserver) {
        // Affects only later queries; a stream already running keeps the observer it resolved when
        // it started.
        this.globalObserver = streamResponseObserver;
    }

    @Override
    public void setExtParams(HashMap extParams) {
        this.extParams = extParams;
    }
}
