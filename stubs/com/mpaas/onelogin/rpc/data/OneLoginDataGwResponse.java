// Stand-in for the one-click login gateway's response (a sign-in service, not rebuilt).
package com.mpaas.onelogin.rpc.data;

public class OneLoginDataGwResponse {
    public String retCode;
}
