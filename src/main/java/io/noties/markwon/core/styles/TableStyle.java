/*
 * Holds table rendering settings as nineteen fields, each with a chained setter that returns this.
 * Every field starts at Java's default of 0 or false. So a fresh instance has maxWidth and
 * maxHeight at 0, and a caller who wants no limit must set -1 explicitly. drawBorder and
 * showMagnify also start off until set.
 */
package io.noties.markwon.core.styles;

/**
 * Table block: size limits (-1 = none), title/header/body colours and sizes, borders, row
 * padding. Sizes in pixels, colours as ints (0 = theme colour).
 */
public class TableStyle {
    private int maxWidth;
    private int maxHeight;
    /**
     * Title, header and body each pair a background colour with a font size, set separately for
     * each section.
     */
    private int titleBackgroundColor;
    private int titleFontSize;
    private int headerBackgroundColor;
    private int headerFontSize;
    private int bodyBackgroundColor;
    private int bodyFontSize;
    /**
     * Two column width caps stored side by side; nothing here ties them together, so setting one
     * leaves the other at its own value.
     */
    private int columnDefaultMaxWidth;
    private int columnFirstMaxWidth;
    /**
     * Stored apart from borderColor's own alpha byte, and the setter accepts any int without
     * clamping it to 0..255.
     */
    private int borderAlpha;
    /**
     * Starts false; turning it on takes drawBorder(true), which is separate from giving
     * borderWidth a value.
     */
    private boolean drawBorder;
    private int borderWidth;
    private int tableBlockRadius;
    private int borderColor;
    private int fontColor;
    /**
     * Starts false, unlike CodeStyle's magnify flag, which starts true.
     */
    private boolean showMagnify;
    /**
     * Padding is split by axis: one value for top and bottom, one for left and right. E.g. 8 and
     * 16 give 8 px above and below each row and 16 px at each side.
     */
    private int rowTopBottomPadding;
    private int rowLeftRightPadding;

    public int maxWidth() {
        return maxWidth;
    }

    /**
     * Stores the value without checks; -1 or any other negative is kept as given.
     */
    public TableStyle maxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public int maxHeight() {
        return maxHeight;
    }

    public TableStyle maxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public int titleBackgroundColor() {
        return titleBackgroundColor;
    }

    public TableStyle titleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
        return this;
    }

    public int titleFontSize() {
        return titleFontSize;
    }

    public TableStyle titleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
        return this;
    }

    public int headerBackgroundColor() {
        return headerBackgroundColor;
    }

    public TableStyle headerBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        return this;
    }

    public int headerFontSize() {
        return headerFontSize;
    }

    public TableStyle headerFontSize(int headerFontSize) {
        this.headerFontSize = headerFontSize;
        return this;
    }

    public int bodyBackgroundColor() {
        return bodyBackgroundColor;
    }

    public TableStyle bodyBackgroundColor(int bodyBackgroundColor) {
        this.bodyBackgroundColor = bodyBackgroundColor;
        return this;
    }

    public int bodyFontSize() {
        return bodyFontSize;
    }

    public TableStyle bodyFontSize(int bodyFontSize) {
        this.bodyFontSize = bodyFontSize;
        return this;
    }

    public int columnDefaultMaxWidth() {
        return columnDefaultMaxWidth;
    }

    public TableStyle columnDefaultMaxWidth(int columnDefaultMaxWidth) {
        this.columnDefaultMaxWidth = columnDefaultMaxWidth;
        return this;
    }

    public int columnFirstMaxWidth() {
        return columnFirstMaxWidth;
    }

    public TableStyle columnFirstMaxWidth(int columnFirstMaxWidth) {
        this.columnFirstMaxWidth = columnFirstMaxWidth;
        return this;
    }

    public int borderAlpha() {
        return borderAlpha;
    }

    public TableStyle borderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
        return this;
    }

    public boolean drawBorder() {
        return drawBorder;
    }

    public TableStyle drawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        return this;
    }

    public int borderWidth() {
        return borderWidth;
    }

    public TableStyle borderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public int tableBlockRadius() {
        return tableBlockRadius;
    }

    public TableStyle tableBlockRadius(int tableBlockRadius) {
        this.tableBlockRadius = tableBlockRadius;
        return this;
    }

    public int borderColor() {
        return borderColor;
    }

    public TableStyle borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int fontColor() {
        return fontColor;
    }

    public TableStyle fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public boolean showMagnify() {
        return showMagnify;
    }

    public TableStyle showMagnify(boolean showMagnify) {
        this.showMagnify = showMagnify;
        return this;
    }

    public int rowTopBottomPadding() {
        return rowTopBottomPadding;
    }

    public TableStyle rowTopBottomPadding(int rowTopBottomPadding) {
        this.rowTopBottomPadding = rowTopBottomPadding;
        return this;
    }

    public int rowLeftRightPadding() {
        return rowLeftRightPadding;
    }

    /**
     * Returns this like every setter here, so a whole table style can be built in one chained
     * expression.
     */
    public TableStyle rowLeftRightPadding(int rowLeftRightPadding) {
        this.rowLeftRightPadding = rowLeftRightPadding;
        return this;
    }
}
