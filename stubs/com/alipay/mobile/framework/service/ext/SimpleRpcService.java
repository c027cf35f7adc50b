// Stand-in for the mPaaS generic RPC interface: an operation called by name with a JSON array of
// arguments, answering the JSON text of the result. The RpcService stand-in serves its proxies.
package com.alipay.mobile.framework.service.ext;

import java.util.Map;

public interface SimpleRpcService {
    String executeRPC(String operationType, String requestData, Map<String, String> headers);
}
