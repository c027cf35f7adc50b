// Stand-in for the mPaaS sync SDK's command (not served).
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncCommand {
    public String biz;
    public String command;
}
