// Stand-in for the one-click login gateway's log report (a sign-in service, not rebuilt).
package com.mpaas.onelogin.rpc.data;

public class LogReportRequest {
    public String certifyId;
    public String processId;
    public String errorCode;
    public String errorMessage;
    public int stage;
}
