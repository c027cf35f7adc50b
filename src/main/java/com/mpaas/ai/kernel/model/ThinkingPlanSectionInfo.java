/*
 * SectionInfo subtype with one content string. The constructor is package-private, so other
 * packages obtain instances from the nested creator.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 思考中-推理计划段落。
 */
public class ThinkingPlanSectionInfo extends SectionInfo {

    ThinkingPlanSectionInfo() {}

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
            // The JSON argument is ignored, and content begins as null.
            return new ThinkingPlanSectionInfo();
        }
    }
}
