/*
 * Mutable holder for an error report: a CExceptionType, a title, a message, a card uid and a
 * string map of extras. Every setter returns this so calls can be chained. toString flattens the
 * fields and four named extras into one line.
 */
package com.dalvebex.cube.antcrystal.api;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CExceptionInfo {
    // 卡片ID
    private String cardUid;
    // 错误类型
    private CExceptionType mErrorType;
    // 错误描述
    private String mErrorTitle;
    // 错误信息
    private String mException;

    // 扩展参数：
    // line   -- JS 代码行号
    // column -- JS 代码列号
    // url    -- 报错链接
    // stack  -- error 对象中的 stack 属性
    private Map<String, String> mExtParams = new HashMap<String, String>();

    /**
     * Stores all three values as given, nulls included.
     */
    public CExceptionInfo(CExceptionType errCode, String errReason, String errMsg) {
        mErrorType = errCode;
        mErrorTitle = errReason;
        mException = errMsg;
    }

    /**
     * The throwable is used only for the title when errReason is null or empty, and mException
     * stays null. For example, ("" and RuntimeException("boom")) gives the title "boom"; a null
     * throwable gives "null throwable title".
     */
    public CExceptionInfo(CExceptionType errCode, String errReason, Throwable throwable) {
        mErrorType = errCode;
        if (TextUtils.isEmpty(errReason)) {
            errReason = throwable != null ? throwable.getMessage() : "null throwable title";
        }
        mErrorTitle = errReason;
    }

    public String getCardUid() {
        return this.cardUid;
    }

    public CExceptionInfo setCardUid(String customerUid) {
        this.cardUid = customerUid;
        return this;
    }

    public CExceptionType getErrCode() {
        return mErrorType;
    }

    public CExceptionInfo setErrType(CExceptionType errType) {
        mErrorType = errType;
        return this;
    }

    public String getTitle() {
        return mErrorTitle;
    }

    public CExceptionInfo setTitle(String error_title) {
        mErrorTitle = error_title;
        return this;
    }
    
    public String getException() {
        return mException;
    }

    public CExceptionInfo setException(String errMsg) {
        mException = errMsg;
        return this;
    }

    /**
     * Returns the live map, so entries added by callers under "line", "column", "url" or "stack"
     * appear in toString.
     */
    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    public CExceptionInfo setExtParams(Map<String, String> extParams) {
        // Null is ignored, so mExtParams is never null and toString's get calls are always
        // possible. A non-null map is kept by reference.
        if (extParams != null) {
            mExtParams = extParams;
        }
        return this;
    }

    @Override
    public String toString() {
        String result = String.format("CrystalExceptionInfo (  cardUid : %s errorCode : %s  errorTitle %s) \nerrorMessage %s   lines: %s column: %s url: %s stack: %s",
                cardUid, mErrorType, mErrorTitle, mException, mExtParams.get("line"), mExtParams.get("column"), mExtParams.get("url"), mExtParams.get("stack"));
        // Newlines and carriage returns, including the one in the format string, become " ### " so
        // the text stays on one line. Absent extras print as "null".
        return result.replace("\n", " ### ").replace("\r", " ### ");
    }
}
