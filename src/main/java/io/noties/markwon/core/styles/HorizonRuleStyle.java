package io.noties.markwon.core.styles;

/**
 * Thematic break: line height in pixels and colour (0 = theme colour), and the text style around
 * it.
 */
public class HorizonRuleStyle {
    private final ParagraphStyle paragraph = new ParagraphStyle();
    private int height;
    private int color;

    public ParagraphStyle paragraph() {
        return paragraph;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
