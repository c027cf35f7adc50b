/*
 * Describes one list marker shape with plain getters and void setters. Unlike the chained style
 * classes, it is filled by separate calls, and OrderStyle holds one through setShape.
 */
package io.noties.markwon.core.styles;

/**
 * Marker shape of a list item: type 0 circle, 1 rect, 2 icon (from url). Sizes in pixels.
 */
public class Shape {
    private int type;
    private int size;
    private int radius;
    private int color;
    /**
     * Null until setIcon is called; type starts at 0, the circle code.
     */
    private String icon;
    private int borderRadius;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }
}
