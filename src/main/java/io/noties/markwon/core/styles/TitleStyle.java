package io.noties.markwon.core.styles;

/**
 * Heading style, one per level. sizeType 0 keeps the theme's heading size; 1 takes the
 * paragraph's fontSize.
 */
public class TitleStyle {
    /**
     * h1 to h6, all with theme sizing.
     */
    public static final TitleStyle[] TITLE_DEFAULT_SIZES = {
            new TitleStyle(), new TitleStyle(), new TitleStyle(),
            new TitleStyle(), new TitleStyle(), new TitleStyle()
    };

    private final ParagraphStyle paragraph = new ParagraphStyle();
    private int sizeType;
    private String icon;

    public ParagraphStyle paragraph() {
        return paragraph;
    }

    public int sizeType() {
        return sizeType;
    }

    public TitleStyle sizeType(int sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public String icon() {
        return icon;
    }

    public TitleStyle icon(String icon) {
        this.icon = icon;
        return this;
    }
}
