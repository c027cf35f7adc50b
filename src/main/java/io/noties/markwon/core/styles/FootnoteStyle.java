/*
 * Holds footnote marker and popup settings. Its setters return this so they can be chained.
 */
package io.noties.markwon.core.styles;

/**
 * Footnote marker and its popup. The defaults are the colours the marker and popup use without a
 * style; size, fontSize and popFontSize 0 mean unset.
 */
public class FootnoteStyle {
    /**
     * Colours are ARGB ints. Alpha 0x1E (30 of 255) makes this background about 12% opaque, while
     * the text colour's 0xFF alpha is fully opaque.
     */
    private int backgroundColor = 0x1E1677FF;
    private int textColor = 0xFF0E489A;
    private boolean isBold;
    private int size;
    private int fontSize;
    private int popFontSize;
    /**
     * Opaque white in the same ARGB layout: alpha, red, green and blue all 0xFF.
     */
    private int popBackgroundColor = 0xFFFFFFFF;

    public int backgroundColor() {
        return backgroundColor;
    }

    public FootnoteStyle backgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int textColor() {
        return textColor;
    }

    public FootnoteStyle textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean isBold() {
        return isBold;
    }

    public FootnoteStyle isBold(boolean isBold) {
        this.isBold = isBold;
        return this;
    }

    public int size() {
        return size;
    }

    public int fontSize() {
        return fontSize;
    }

    public int popFontSize() {
        return popFontSize;
    }

    public FootnoteStyle popFontSize(int popFontSize) {
        this.popFontSize = popFontSize;
        return this;
    }

    public int popBackgroundColor() {
        return popBackgroundColor;
    }

    public FootnoteStyle popBackgroundColor(int popBackgroundColor) {
        this.popBackgroundColor = popBackgroundColor;
        return this;
    }
}
