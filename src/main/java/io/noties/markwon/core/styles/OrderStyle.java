/*
 * Holds ordered-list marker settings. The number settings use chained setters that return this,
 * but shape is set through the void setShape, so it can't sit inside such a chain.
 */
package io.noties.markwon.core.styles;

/**
 * Ordered list marker: optional shape behind the number, number colour and size, spacing and
 * bold.
 */
public class OrderStyle {
    /**
     * Null until setShape is called, so a reader gets null for a style that has no shape set.
     */
    private Shape shape;
    private int fontColor;
    /**
     * fontSize, leadingSpacing, leading and fontColor all start at 0.
     */
    private int fontSize;
    private int leadingSpacing;
    private int leading;
    private boolean isBold;

    public Shape shape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public int fontColor() {
        return fontColor;
    }

    public OrderStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int fontSize() {
        return fontSize;
    }

    public OrderStyle fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int leadingSpacing() {
        return leadingSpacing;
    }

    public OrderStyle leadingSpacing(int leadingSpacing) {
        this.leadingSpacing = leadingSpacing;
        return this;
    }

    public int leading() {
        return leading;
    }

    public OrderStyle leading(int leading) {
        this.leading = leading;
        return this;
    }

    public boolean isBold() {
        return isBold;
    }

    public OrderStyle isBold(boolean isBold) {
        this.isBold = isBold;
        return this;
    }
}
