// Stand-in for the client side of an mPaaS streaming RPC call (see MPStreamingRPC). next() sends
// the request; the reply's headers (names in lower case) go to onInitHeaders, each line of its
// body to onNext, its end to onCompleted. A failed call ends in onError: code 4002 (upstream not
// available) when the gateway can't be reached, else the gateway's "Result-Status" header (or the
// HTTP status) with the body as message. complete() ends the call from this side: the stream
// stops and the observer hears onCompleted. Each call ends once.
package com.alipay.mobile.stream.api.mpaas;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

public class MPStreamClient<REQ> {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .dispatcher(streamDispatcher())
            .build();

    private final HttpUrl url;
    private final MPStreamContext context;
    private final MpStreamResponseObserver<Object> observer;
    private final Type responseType;
    private final AtomicBoolean ended = new AtomicBoolean();
    private volatile Call call;

    MPStreamClient(HttpUrl url, MPStreamContext context, MpStreamResponseObserver<Object> observer, Type responseType) {
        this.url = url;
        this.context = context;
        this.observer = observer;
        this.responseType = responseType;
    }

    public void next(REQ request) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(JSON.toJSONString(request), JSON_TYPE));
        if (context != null && context.header != null) {
            // Callers may hand in a raw map: keys and values are taken as objects.
            for (Map.Entry<?, ?> header : ((Map<?, ?>) context.header).entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
        }
        call = CLIENT.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(4002, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response reply = response) {
                    if (!reply.isSuccessful()) {
                        String status = reply.header("Result-Status");
                        fail(status != null ? Integer.parseInt(status) : reply.code(), reply.body().string());
                        return;
                    }
                    Map<String, String> headers = new HashMap<>();
                    for (String name : reply.headers().names()) {
                        headers.put(name.toLowerCase(Locale.ROOT), reply.header(name));
                    }
                    observer.onInitHeaders(headers);
                    BufferedSource body = reply.body().source();
                    String line;
                    while ((line = body.readUtf8Line()) != null && !ended.get()) {
                        if (!line.isEmpty()) {
                            observer.onNext(JSON.parseObject(line, responseType));
                        }
                    }
                    if (ended.compareAndSet(false, true)) {
                        observer.onCompleted();
                    }
                } catch (IOException e) {
                    fail(4002, e.toString());
                }
            }
        });
    }

    public void complete() {
        if (ended.compareAndSet(false, true)) {
            if (call != null) {
                call.cancel();
            }
            observer.onCompleted();
        }
    }

    private void fail(int code, String msg) {
        if (ended.compareAndSet(false, true)) {
            MpStreamInfo info = new MpStreamInfo();
            info.code = code;
            info.msg = msg;
            observer.onError(info);
        }
    }

    /** Sync streams stay open for long: no per-host cap of a few calls. */
    private static Dispatcher streamDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(256);
        dispatcher.setMaxRequestsPerHost(256);
        return dispatcher;
    }
}
