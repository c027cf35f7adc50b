/*
 * SectionInfo subtype holding one content string. Code outside its package builds it only through
 * the nested creator, because the constructor is package-private.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 拒识段落：被拦截的提问的回复。
 */
public class InterceptSectionInfo extends SectionInfo {

    InterceptSectionInfo() {}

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
            // Ignores its JSON argument and leaves content null.
            return new InterceptSectionInfo();
        }
    }
}
