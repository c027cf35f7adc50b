/*
 * SectionInfo subtype with one content string. The constructor is package-private, so code outside
 * the package gets instances through the nested creator.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 气泡段落：回答上方或下方的提示气泡。
 */
public class BubbleSectionInfo extends SectionInfo {

    BubbleSectionInfo() {}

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
            // The JSON is not read; content starts null.
            return new BubbleSectionInfo();
        }
    }
}
