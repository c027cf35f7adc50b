// Stand-in for the mPaaS streaming RPC (MGS gRPC streams; outside code no registry serves). A
// proxy of a streaming facade gives, for each call, a client whose next(request) POSTs the
// request as JSON to <gateway>/<Facade>/<method> with the context's headers; the gateway answers
// with a stream of messages, one JSON a line (see MPStreamClient). The gateway is the RPC
// stand-in's: system property "mpaas.rpc.gateway", else RpcService.DEFAULT_GATEWAY.
package com.alipay.mobile.stream.api.mpaas;

import com.alipay.mobile.framework.service.common.RpcService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;

public final class MPStreamingRPC {
    private MPStreamingRPC() {}

    @SuppressWarnings("unchecked")
    public static <T> T getStreamingRpcProxy(Class<T> facade) {
        Object identity = new Object();
        return (T) Proxy.newProxyInstance(facade.getClassLoader(), new Class<?>[]{facade}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(identity, args);
            }
            // (MPStreamContext, MpStreamResponseObserver<RESP>): RESP is what each line decodes to.
            Type response = ((ParameterizedType) method.getGenericParameterTypes()[1]).getActualTypeArguments()[0];
            HttpUrl url = HttpUrl.get(System.getProperty("mpaas.rpc.gateway", RpcService.DEFAULT_GATEWAY))
                    .resolve("/" + facade.getSimpleName() + "/" + method.getName());
            return new MPStreamClient<>(url, (MPStreamContext) args[0], (MpStreamResponseObserver<Object>) args[1], response);
        });
    }
}
