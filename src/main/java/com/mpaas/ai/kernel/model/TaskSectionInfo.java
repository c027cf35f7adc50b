/*
 * SectionInfo subtype carrying one content string. Code in other packages creates it through the
 * nested creator, since the constructor is package-private.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 任务段落：任务办理的回复。
 */
public class TaskSectionInfo extends SectionInfo {

    TaskSectionInfo() {}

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
            // Returns an empty instance and does not read the JSON.
            return new TaskSectionInfo();
        }
    }
}
