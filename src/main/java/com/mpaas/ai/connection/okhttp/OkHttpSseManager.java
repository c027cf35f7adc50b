/*
 * Lazily creates one process-wide holder for an OkHttp client builder. The builder has one-minute
 * connect and read timeouts and the SSL trust manager setup from Utils. Each SseRequest builds its
 * client from this builder.
 */
package com.mpaas.ai.connection.okhttp;

import com.mpaas.ai.kernel.common.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpSseManager {
    private static OkHttpSseManager instance;
    private OkHttpClient.Builder clientBuilder;

    OkHttpSseManager() {
        init();
    }

    public static OkHttpSseManager getInstance() {
        if (instance == null) {
            instance = new OkHttpSseManager();
        }
        return instance;
    }

    private void init() {
        this.clientBuilder = new OkHttpClient.Builder();
        this.clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
        // Reads wait at most a minute, so a pause of more than a minute in the event stream ends
        // it through onFailure.
        this.clientBuilder.readTimeout(1L, TimeUnit.MINUTES);

        Utils.setSslTrustManager(clientBuilder);
    }

    public OkHttpClient.Builder getClientBuilder() {
        return this.clientBuilder;
    }

    /**
     * Only SseRequest objects created after this call see the new builder, because each one copies
     * the reference in its constructor.
     */
    public void setClientBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }
}
