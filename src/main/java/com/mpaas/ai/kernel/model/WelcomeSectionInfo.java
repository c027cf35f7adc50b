/*
 * SectionInfo subtype storing one content string. With a package-private constructor, callers
 * outside the package must go through the nested creator.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 欢迎语段落。
 */
public class WelcomeSectionInfo extends SectionInfo {

    WelcomeSectionInfo() {}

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
            // dataJson is not consulted; the new instance has no content.
            return new WelcomeSectionInfo();
        }
    }
}
