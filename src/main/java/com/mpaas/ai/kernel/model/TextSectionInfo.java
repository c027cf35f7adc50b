/*
 * Holds the text of a plain text section and a streaming-animation flag that starts false; both
 * are set after the object is created.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

public class TextSectionInfo extends SectionInfo {

    TextSectionInfo() {}
    /**
     * 是否播放流式动画
     */
    private boolean playStreamAnimation = false;
    private String content;

    public boolean isPlayStreamAnimation() {
        return playStreamAnimation;
    }

    public void setPlayStreamAnimation(boolean playStreamAnimation) {
        this.playStreamAnimation = playStreamAnimation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns a fresh TextSectionInfo without looking at dataJson, leaving content null and the
     * animation flag false.
     */
    public static class creator implements SectionInfoFactory.Creator {
        @Override
        public SectionInfo create(JSONObject dataJson) {
            return new TextSectionInfo();
        }
    }
}
