/*
 * Holds the table colours and sizes as plain strings and ints, with defaults set on the fields,
 * and every setter returns this so calls can be chained. MaTablePlugin.setTableTheme reads only
 * the border colour and the header and body row background colours, passing each through
 * Color.parseColor, which throws IllegalArgumentException for a string it can't parse. The header
 * text colour and size and the body text colour and size are stored here but are not read by that
 * method.
 */
package io.noties.markwon.ext.tables;

import com.mpaas.markdown.adapter.setting.MarkDownBaseSetting;

public class TableSetting extends MarkDownBaseSetting {

    //表头背景颜色
    private String headerRowBackgroundColor = "#EDEFF2";

    //表格内容背景颜色
    private String bodyRowBackgroundColor = "#FFFFFF";

    //表格边框颜色
    private String tableBorderColor = "#13113E";

    //表格表头文本颜色
    private String headerTextColor = "#000000";

    //表头大小
    private int headerTextSize = 28;

    //表格内的文本颜色
    private String textColor = "#000000";

    //表格内的文本大小
    private int textSize = 28;


    /**
     * Read by MaTablePlugin for the table border colour.
     */
    public String getTableBorderColor() {
        return tableBorderColor;
    }

    public TableSetting setTableBorderColor(String tableBorderColor) {
        this.tableBorderColor = tableBorderColor;
        return this;
    }

    public String getHeaderRowBackgroundColor() {
        return headerRowBackgroundColor;
    }

    /**
     * A value that Color.parseColor rejects makes the table plugin's theme building throw, not
     * fall back to the default.
     */
    public TableSetting setHeaderRowBackgroundColor(String headerRowBackgroundColor) {
        this.headerRowBackgroundColor = headerRowBackgroundColor;
        return this;
    }

    /**
     * MaTablePlugin applies this one value to both the even and the odd body rows, so they never
     * alternate.
     */
    public String getBodyRowBackgroundColor() {
        return bodyRowBackgroundColor;
    }

    public TableSetting setBodyRowBackgroundColor(String bodyRowBackgroundColor) {
        this.bodyRowBackgroundColor = bodyRowBackgroundColor;
        return this;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public TableSetting setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
        return this;
    }

    /**
     * Stored as a raw int with no unit conversion here.
     */
    public int getHeaderTextSize() {
        return headerTextSize;
    }

    public TableSetting setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = headerTextSize;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public TableSetting setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Like the header size, this is kept here but is not passed to the table theme.
     */
    public TableSetting setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }
}
