/*
 * Sends a JSON POST that asks for a text/event-stream response and delivers the stream to an
 * OkHttp EventSourceListener. The calls must be made in order: requestUri stores the request,
 * addEventSourceListener wraps it in a RealEventSource, and query connects with a client built
 * from the shared builder. cancel stops that source.
 */
package com.mpaas.ai.connection.okhttp;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSourceListener;

public class SseRequest {
    private static final MediaType MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    protected final OkHttpClient.Builder clientBuilder;

    protected JSONObject jsonObject;
    private Request request;
    private RealEventSource realEventSource;

    public SseRequest() {
        this.clientBuilder = OkHttpSseManager.getInstance().getClientBuilder();
        this.jsonObject = new JSONObject();
    }

    /**
     * The body comes from the parameter, not the field of the same name. The unchecked cast lets
     * subclasses chain calls, but a caller that picks the wrong T gets a ClassCastException.
     */
    public <T extends SseRequest> T requestUri(String uri, JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, jsonObject.toJSONString());
        this.request = new Request.Builder().addHeader("Content-Type", "application/json")
                .addHeader("Accept", "text/event-stream").url(uri).post(requestBody).build();

        return (T) this;
    }

    public <T extends SseRequest> T addEventSourceListener(EventSourceListener eventSourceListener) {
        // Must come after requestUri; otherwise it wraps a null request.
        this.realEventSource = new RealEventSource(this.request, eventSourceListener);

        return (T) this;
    }

    public void query() {
        if (realEventSource != null) {
            // Builds a new client from the builder on each call; if no listener has been added,
            // nothing is sent.
            this.realEventSource.connect(this.clientBuilder.build());
        }
    }

    public void cancel() {
        if (realEventSource != null) {
            // Does nothing before a listener has been added.
            this.realEventSource.cancel();
        }
    }
}
