// Stand-in for the status of a failed mPaaS streaming RPC call: the gateway's result code and
// message.
package com.alipay.mobile.stream.api.mpaas;

public class MpStreamInfo {
    public int code;
    public String msg;
}
