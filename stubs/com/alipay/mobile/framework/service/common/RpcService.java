// Stand-in for the mPaaS RPC service (the gateway client; its wire protocol is not public). A proxy
// of an interface sends each call as HTTP POST to the gateway: header Operation-Type names the
// @OperationType, the body is the JSON array of the arguments, the reply is the JSON of the return
// value. The gateway is the RpcInvokeContext's, else the system property "mpaas.rpc.gateway", else
// http://127.0.0.1:18766/mgw.htm (the local backend stand-in). A SimpleRpcService proxy names the
// operation in its call and sends and answers JSON text as it is.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RpcService {
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:18766/mgw.htm";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<Object, RpcInvokeContext> contexts = Collections.synchronizedMap(new WeakHashMap<>());

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> type) {
        RpcInvokeContext context = new RpcInvokeContext();
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(context, args);
                    }
                    return invoke(context, method, args);
                });
        contexts.put(proxy, context);
        return (T) proxy;
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return contexts.get(proxy);
    }

    @SuppressWarnings("unchecked")
    private Object invoke(RpcInvokeContext context, Method method, Object[] args) throws Exception {
        boolean simple = method.getDeclaringClass() == SimpleRpcService.class;
        OperationType annotation = method.getAnnotation(OperationType.class);
        if (!simple && annotation == null) throw new IllegalArgumentException(method.getName() + " has no @OperationType");
        String operation = simple ? (String) args[0] : annotation.value();
        String gateway = context.getGwUrl() != null ? context.getGwUrl()
                : System.getProperty("mpaas.rpc.gateway", DEFAULT_GATEWAY);
        String body = simple ? (String) args[1]
                : gson.toJson(args == null ? Collections.emptyList() : Arrays.asList(args));
        Request.Builder request = new Request.Builder().url(gateway)
                .header("Operation-Type", operation)
                .post(RequestBody.create(body, JSON));
        for (Map<String, String> headers : Arrays.asList(context.getRequestHeaders(), simple ? (Map<String, String>) args[2] : null)) {
            if (headers == null) continue;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) request.header(header.getKey(), header.getValue());
            }
        }
        OkHttpClient timed = client.newBuilder().callTimeout(context.getTimeout(), TimeUnit.MILLISECONDS).build();
        try (Response response = timed.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new RuntimeException("RPC " + operation + " failed: HTTP " + response.code());
            }
            String reply = response.body().string();
            return simple ? reply : gson.fromJson(reply, method.getGenericReturnType());
        }
    }
}
