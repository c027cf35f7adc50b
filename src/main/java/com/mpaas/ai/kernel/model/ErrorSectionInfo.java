/*
 * SectionInfo subtype with three strings: code, message and content, all null when created. The
 * constructor is package-private, so code outside the package gets instances from the nested
 * creator.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 出错段落：错误码、提示和原因。
 */
public class ErrorSectionInfo extends SectionInfo {

    ErrorSectionInfo() {}

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static class creator implements SectionInfoFactory.Creator {
        @Override
        public SectionInfo create(JSONObject dataJson) {
            // dataJson is not read here; the fields stay null until the setters run.
            return new ErrorSectionInfo();
        }
    }
}
