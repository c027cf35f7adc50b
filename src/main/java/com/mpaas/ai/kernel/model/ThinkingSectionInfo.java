/*
 * Holds the text of a thinking section and a streaming-animation flag that defaults to false;
 * callers fill both through setters.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

public class ThinkingSectionInfo extends SectionInfo{
    ThinkingSectionInfo(){}

    public boolean isPlayStreamAnimation() {
        return playStreamAnimation;
    }

    public void setPlayStreamAnimation(boolean playStreamAnimation) {
        this.playStreamAnimation = playStreamAnimation;
    }

    /**
     * 是否播放流式动画
     */
    private boolean playStreamAnimation = false;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Creates an empty ThinkingSectionInfo and does not read dataJson, so nothing from the JSON
     * reaches the new object.
     */
    public static class creator implements SectionInfoFactory.Creator {
        @Override
        public SectionInfo create(JSONObject dataJson) {
            return new ThinkingSectionInfo();
        }
    }

}
