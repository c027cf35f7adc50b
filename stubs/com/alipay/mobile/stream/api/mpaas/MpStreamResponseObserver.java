// Stand-in for the observer of an mPaaS streaming RPC call: headers, each message, then the end
// (completed or failed).
package com.alipay.mobile.stream.api.mpaas;

import java.util.Map;

public abstract class MpStreamResponseObserver<T> {
    public void onInitHeaders(Map<String, String> headers) {
    }

    public abstract void onNext(T response);

    public void onError(MpStreamInfo error) {
    }

    public void onCompleted() {
    }
}
