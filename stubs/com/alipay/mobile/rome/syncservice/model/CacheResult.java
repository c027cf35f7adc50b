// Stand-in for the mPaaS sync service's cache result (not served).
package com.alipay.mobile.rome.syncservice.model;

public class CacheResult {
    public enum Code { SUCCESS, ERROR, DB_CRUPT, REPEATED_ITEM }

    private final Code code;
    private final String message;

    public CacheResult(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
