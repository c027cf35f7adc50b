/*
 * SectionInfo subtype with a single content string. Its package-private constructor leaves the
 * nested creator as the way in from other packages.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 建议段落：一条追问建议。
 */
public class SugSectionInfo extends SectionInfo {

    SugSectionInfo() {}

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
            // dataJson is unused; content stays null.
            return new SugSectionInfo();
        }
    }
}
