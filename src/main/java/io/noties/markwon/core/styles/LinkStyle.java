/*
 * Holds link text settings. Each setter returns this, so a caller can write
 * fontColor(c).underline(true).isBold(true).
 */
package io.noties.markwon.core.styles;

/**
 * Link text: colour (0 = theme colour), gap to an optional icon url, underline and bold.
 */
public class LinkStyle {
    private int fontColor;
    private int space;
    private boolean underline;
    private boolean isBold;
    /**
     * Null until set; underline and isBold start false and space starts at 0.
     */
    private String icon;

    public int fontColor() {
        return fontColor;
    }

    public LinkStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int space() {
        return space;
    }

    public LinkStyle space(int space) {
        this.space = space;
        return this;
    }

    public boolean underline() {
        return underline;
    }

    public LinkStyle underline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public boolean isBold() {
        return isBold;
    }

    public LinkStyle isBold(boolean isBold) {
        this.isBold = isBold;
        return this;
    }

    public String icon() {
        return icon;
    }

    /**
     * Stores the string as given; no url check happens here.
     */
    public LinkStyle icon(String icon) {
        this.icon = icon;
        return this;
    }
}
