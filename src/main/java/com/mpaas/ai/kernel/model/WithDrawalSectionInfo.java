/*
 * SectionInfo subtype with a single content string. The constructor is package-private, so outside
 * the package instances come only from the nested creator.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 撤回段落：被撤回的回答（chatId）及替换的内容。
 */
public class WithDrawalSectionInfo extends SectionInfo {

    WithDrawalSectionInfo() {}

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
            // The creator does not read dataJson, so content is null until setContent runs.
            return new WithDrawalSectionInfo();
        }
    }
}
