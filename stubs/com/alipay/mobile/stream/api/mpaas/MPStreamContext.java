// Stand-in for the call context of an mPaaS streaming RPC: the headers sent with the call.
package com.alipay.mobile.stream.api.mpaas;

import java.util.Map;

public class MPStreamContext {
    public Map<String, String> header;
}
