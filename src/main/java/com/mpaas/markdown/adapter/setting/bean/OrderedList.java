package com.mpaas.markdown.adapter.setting.bean;

/**
 * Leading margin in pixels added after the list marker.
 */
public class OrderedList {
    private int leadingMargin;

    public int getLeadingMargin() {
        return leadingMargin;
    }

    public OrderedList setLeadingMargin(int leadingMargin) {
        this.leadingMargin = leadingMargin;
        return this;
    }
}
