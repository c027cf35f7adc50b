/*
 * Holds five text block settings with chained setters that each return this. The block quote,
 * thematic break and heading styles each embed one as a final field and hand that same instance
 * out from paragraph().
 */
package io.noties.markwon.core.styles;

/**
 * Text block style. Sizes are in pixels; 0 means unset, so the renderer keeps its own value.
 */
public class ParagraphStyle {
    private int fontSize;
    private int lineHeight;
    private int paragraphSpacing;
    private int paragraphSpacingBefore;
    private int fontColor;

    public int fontSize() {
        return fontSize;
    }

    /**
     * Stores the value as is, with no range check, so a negative size is kept too.
     */
    public ParagraphStyle fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int lineHeight() {
        return lineHeight;
    }

    public ParagraphStyle lineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public int paragraphSpacing() {
        return paragraphSpacing;
    }

    public ParagraphStyle paragraphSpacing(int paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
        return this;
    }

    public int paragraphSpacingBefore() {
        return paragraphSpacingBefore;
    }

    public ParagraphStyle paragraphSpacingBefore(int paragraphSpacingBefore) {
        this.paragraphSpacingBefore = paragraphSpacingBefore;
        return this;
    }

    public int fontColor() {
        return fontColor;
    }

    public ParagraphStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
