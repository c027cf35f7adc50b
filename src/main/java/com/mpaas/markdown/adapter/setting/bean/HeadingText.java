/*
 * Chainable bean for heading style: each setter returns this, and the fields stay at size 0, a
 * null color and not bold until they are set. The color is kept as a string such as "#666666";
 * nothing here parses or checks it.
 */
package com.mpaas.markdown.adapter.setting.bean;

/***
 * 标题的配置
 */
public class HeadingText {
    private float textSize;
    private String textColor;
    private boolean isBold;

    /**
     * 获取标题字体大小
     *
     * @return
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置标题字体大小
     *
     * @param textSize
     * @return
     */
    public HeadingText setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 获取标题字体颜色
     *
     * @return
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * 设置标题字体颜色
     *
     * @param textColor "#666666"
     * @return
     */
    public HeadingText setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 判断标题是否加粗
     *
     * @return
     */
    public boolean isBold() {
        return isBold;
    }

    /**
     * 设置标题是否加粗
     *
     * @param bold
     *
     * @return
     */
    public HeadingText setBold(boolean bold) {
        isBold = bold;
        return this;
    }


}
