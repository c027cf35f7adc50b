/*
 * Chainable bean for link style: the color stays null until set, which leaves Markwon's own link
 * color in place, and underlining starts out on.
 */
package com.mpaas.markdown.adapter.setting.bean;

/**
 * desc: 跳转链接的配置 保持默认值
 **/
public class LinkText {
    private String  HexColor;
    /**
     * The plugin passes this value to the theme whenever a LinkText is present, so the default
     * true keeps links underlined.
     */
    private boolean isLinkUnderlined = true;

    /**
     * 获取链接的文本颜色
     *
     * @return
     */
    public String getHexColor() {
        return HexColor;
    }

    /**
     * 设置链接的文本颜色
     *
     * @param hexColor
     *
     * @return
     */
    public LinkText setHexColor(String hexColor) {
        HexColor = hexColor;
        return this;
    }

    /**
     * 获取是否显示下划线
     *
     * @return
     */
    public boolean isLinkUnderlined() {
        return isLinkUnderlined;
    }

    /**
     * 是否显示下划线
     *
     * @param linkUnderlined
     *
     * @return
     */
    public LinkText setLinkUnderlined(boolean linkUnderlined) {
        isLinkUnderlined = linkUnderlined;
        return this;
    }
}
