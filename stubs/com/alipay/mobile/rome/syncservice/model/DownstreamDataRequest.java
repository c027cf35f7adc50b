// Stand-in for the mPaaS sync service's downstream request kinds (not served).
package com.alipay.mobile.rome.syncservice.model;

public class DownstreamDataRequest {
    public enum DataSource { mmtp, direct }
}
