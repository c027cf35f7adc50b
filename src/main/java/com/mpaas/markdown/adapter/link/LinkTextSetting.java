/*
 * Holds the link style and an optional click callback for Markdown links. Once it is registered
 * with MarkdownSettingManager under its simple class name, the plugin reads the LinkText when
 * Markwon builds its theme, and MaLinkSpan reads the listener on every tap. Both setters return
 * this so calls can be chained.
 */
package com.mpaas.markdown.adapter.link;

import com.mpaas.markdown.adapter.setting.MarkDownBaseSetting;
import com.mpaas.markdown.adapter.setting.bean.LinkText;

/**
 * desc: 跳转链接的自定义配置
 **/
public class LinkTextSetting extends MarkDownBaseSetting {
    private LinkText        linkText;
    private onClickListener onClickListener;

    /**
     * 获取点击相关的配置
     *
     * @return
     */
    public LinkText getLinkText() {
        return linkText;
    }

    /**
     * 点击相关的配置
     *
     * @param linkText
     * @return
     */
    public LinkTextSetting setLinkText(LinkText linkText) {
        this.linkText = linkText;
        return this;
    }

    /**
     * 获取"设置LinkText"的点击监听
     *
     * @return
     */
    public com.mpaas.markdown.adapter.link.LinkTextSetting.onClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * 设置“LinkText”的点击监听
     *
     * @param listener
     * @return
     */
    public LinkTextSetting setOnClickListener(com.mpaas.markdown.adapter.link.LinkTextSetting.onClickListener listener) {
        onClickListener = listener;
        return this;
    }


    /**
     * Receives the tapped span's link destination in place of Markwon's default link handling.
     */
    public interface onClickListener {
        void onClick(String url);
    }


}
