/*
 * Carries one HeadingText through the MarkDownBaseSetting type, with a setter that returns the
 * setting itself for chaining.
 */
package com.mpaas.markdown.adapter.heading;

import com.mpaas.markdown.adapter.setting.MarkDownBaseSetting;
import com.mpaas.markdown.adapter.setting.bean.HeadingText;

/**
 * desc: 标题的自定义配置, one text style for every heading level
 **/
public class HeadingSetting extends MarkDownBaseSetting {

    /**
     * Starts with a new HeadingText, so the getter gives a non-null value unless the setter was
     * handed null.
     */
    private HeadingText headingText = new HeadingText();

    public HeadingText getHeadingText() {
        return headingText;
    }

    public HeadingSetting setHeadingText(HeadingText headingText) {
        this.headingText = headingText;
        return this;
    }
}
