package com.mpaas.markdown.adapter.setting.bean;

/**
 * desc: 高亮文本配置
 **/
public class HighLight {
    /**
     * Defaults are null and 0 until set. Each setter returns this for chaining.
     */
    private String HexColor;
    private int    Height;

    /**
     * 获取高亮文本的背景色
     *
     * @return
     */
    public String getHexColor() {
        return HexColor;
    }

    /**
     * 设置高亮文本的背景色
     *
     * @param hexColor
     *
     * @return
     */
    public HighLight setHexColor(String hexColor) {
        HexColor = hexColor;
        return this;
    }

    /**
     * 获取高亮文本的高度
     *
     * @return
     */
    public int getHeight() {
        return Height;
    }

    /**
     * 设置高亮文本的高度
     *
     * @param height
     *
     * @return
     */
    public HighLight setHeight(int height) {
        Height = height;
        return this;
    }
}
