// Stand-in for the one-click login gateway's request (a sign-in service, not rebuilt).
package com.mpaas.onelogin.rpc.data;

public class OneLoginDataGwRequest {
    public String certifyId;
    public String content;
    public String contentSig;
}
