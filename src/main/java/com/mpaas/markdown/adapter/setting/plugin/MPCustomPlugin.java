/*
 * Markwon plugin that applies the registered settings. When the theme is built, it copies the link
 * color and underline flag from LinkTextSetting. When the span factories are built, it swaps in
 * custom factories for links, headings and list items. The link style is read only during theme
 * building, so the setting must already be in MarkdownSettingManager before the Markwon instance
 * is built.
 */
package com.mpaas.markdown.adapter.setting.plugin;

import android.graphics.Color;
import android.text.TextUtils;

import com.mpaas.markdown.adapter.heading.MaHeadingSpanFactory;
import com.mpaas.markdown.adapter.link.LinkTextSetting;
import com.mpaas.markdown.adapter.link.MaLinkSpanFactory;
import com.mpaas.markdown.adapter.list.MaListItemSpanFactory;
import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;
import com.mpaas.markdown.adapter.setting.bean.LinkText;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.core.MarkwonTheme;

import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;

public class MPCustomPlugin extends AbstractMarkwonPlugin {


    public static MPCustomPlugin create() {
        return new MPCustomPlugin();
    }


    /**
     * 处理 MarkdownTheme
     *
     * @param builder
     */
    @Override
    public void configureTheme(MarkwonTheme.Builder builder) {
        //对LinkText的配置
        setLinkSetting(builder);

        super.configureTheme(builder);
    }


    /**
     * 处理 Span
     *
     * @param builder
     */
    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        super.configureSpansFactory(builder);
        // These run after super, so each one replaces whatever factory is already set for its node
        // type.
        builder.setFactory(Link.class, new MaLinkSpanFactory());
        builder.setFactory(Heading.class, new MaHeadingSpanFactory());
        builder.setFactory(ListItem.class, new MaListItemSpanFactory());

    }

    /**
     * 设置LinkText样式
     *
     * @param builder
     */
    private void setLinkSetting(MarkwonTheme.Builder builder) {
        LinkTextSetting linkTextSetting = (LinkTextSetting) MarkdownSettingManager.getInstance().getSetting("LinkTextSetting");

        if (linkTextSetting != null) {
            LinkText linkText = linkTextSetting.getLinkText();
            if (linkText != null) {
                // A null or empty color keeps Markwon's default; a malformed string makes
                // Color.parseColor throw IllegalArgumentException.
                if (!TextUtils.isEmpty(linkText.getHexColor())) {
                    builder.linkColor(Color.parseColor(linkText.getHexColor()));
                }
                // Applied whenever a LinkText exists, even when no color is set.
                builder.isLinkUnderlined(linkText.isLinkUnderlined());
            }
        }
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
    }



}
