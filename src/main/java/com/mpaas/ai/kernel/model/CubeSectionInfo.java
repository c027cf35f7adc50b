/*
 * Carries one card-type chat section on top of the shared SectionInfo fields: a card id, a version
 * string, a data string, a parsed config object and a scrolled flag. The nested creator ignores
 * its JSON argument, so every field starts null or false and callers fill them through the
 * setters.
 */
package com.mpaas.ai.kernel.model;

import com.alibaba.fastjson.JSONObject;

public class CubeSectionInfo extends SectionInfo  {


    private boolean isScrolled;

    public boolean isScrolled() {
        return isScrolled;
    }

    public void setScrolled(boolean scrolled) {
        isScrolled = scrolled;
    }

    //卡片id
    protected String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    //卡片版本
    protected String cardVer;

    public String getCardVer() {
        return cardVer;
    }

    public void setCardVer(String cardVer) {
        this.cardVer = cardVer;
    }

    //卡片数据
    protected String cardData;

    public String getCardData() {
        return cardData;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    /**
     * Held by reference: the getter hands back the stored object itself, so edits made through it
     * change this section.
     */
    protected JSONObject cardConfigJson;

    public JSONObject getCardConfigJson() {
        return cardConfigJson;
    }

    public void setCardConfigJson(JSONObject cardConfigJson) {
        this.cardConfigJson = cardConfigJson;
    }

    CubeSectionInfo(){}

    public static class creator implements SectionInfoFactory.Creator {
        @Override
        public SectionInfo create(JSONObject dataJson) {
            return new CubeSectionInfo();
        }
    }

}
