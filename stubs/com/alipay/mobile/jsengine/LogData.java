// Stand-in for the mPaaS JS engine's log record (outside code no registry serves).
package com.alipay.mobile.jsengine;

public class LogData {
    public String tag;
    public String message;
}
