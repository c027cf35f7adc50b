package io.noties.markwon.core.styles;

/**
 * Bullet list marker: optional shape and spacing.
 */
public class UnorderStyle {
    private Shape shape;
    private int leadingSpacing;
    private int leading;

    public Shape shape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public int leadingSpacing() {
        return leadingSpacing;
    }

    public UnorderStyle leadingSpacing(int leadingSpacing) {
        this.leadingSpacing = leadingSpacing;
        return this;
    }

    public int leading() {
        return leading;
    }

    public UnorderStyle leading(int leading) {
        this.leading = leading;
        return this;
    }
}
