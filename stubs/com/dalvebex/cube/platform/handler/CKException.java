// Stand-in for the Cube native engine's error report (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

public class CKException {
    private final CKErrorType errCode;
    private final String title;
    private final String message;
    private String pageInstanceId;

    public CKException(CKErrorType errCode, String title, String message) {
        this.errCode = errCode;
        this.title = title;
        this.message = message;
    }

    public CKException setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
        return this;
    }

    public CKErrorType getErrCode() { return errCode; }

    public String getTitle() { return title; }

    public String getPageInstanceId() { return pageInstanceId; }

    @Override
    public String toString() {
        return errCode + ": " + title + ": " + message;
    }
}
