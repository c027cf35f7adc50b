package com.mpaas.markdown.adapter.setting.bean;

/**
 * Leading margin in pixels added after the list marker.
 */
public class BulletList {
    private int leadingMargin;

    public int getLeadingMargin() {
        return leadingMargin;
    }

    public BulletList setLeadingMargin(int leadingMargin) {
        this.leadingMargin = leadingMargin;
        return this;
    }
}
