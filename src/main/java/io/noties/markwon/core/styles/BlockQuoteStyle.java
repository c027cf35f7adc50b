/*
 * Holds a block quote's bar and spacing settings. Each setter returns this, so calls can be
 * chained.
 */
package io.noties.markwon.core.styles;

/**
 * Block quote bar (width, colour, corner radius, gap to the text, space below) and its text.
 */
public class BlockQuoteStyle {
    /**
     * Created with the style and never replaced. paragraph() hands out this same object, so
     * callers edit the quote's text style in place.
     */
    private final ParagraphStyle paragraph = new ParagraphStyle();
    /**
     * Every numeric field starts at 0 until its setter is called.
     */
    private int lineWidth;
    private int lineColor;
    private int lineCornerRadius;
    private int lineMargin;
    private int bottomMargin;

    public ParagraphStyle paragraph() {
        return paragraph;
    }

    public int lineWidth() {
        return lineWidth;
    }

    public BlockQuoteStyle lineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public int lineColor() {
        return lineColor;
    }

    public BlockQuoteStyle lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int lineCornerRadius() {
        return lineCornerRadius;
    }

    public BlockQuoteStyle lineCornerRadius(int lineCornerRadius) {
        this.lineCornerRadius = lineCornerRadius;
        return this;
    }

    public int lineMargin() {
        return lineMargin;
    }

    public BlockQuoteStyle lineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
        return this;
    }

    public int bottomMargin() {
        return bottomMargin;
    }

    public BlockQuoteStyle bottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }
}
