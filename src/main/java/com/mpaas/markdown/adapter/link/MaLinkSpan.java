/*
 * Markwon link span that, on a tap, hands the URL to the listener configured in LinkTextSetting,
 * and falls back to Markwon's LinkResolver when no setting or no listener is registered.
 */
package com.mpaas.markdown.adapter.link;

import android.view.View;

import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.LinkSpan;

/**
 * 点击时优先使用 LinkTextSetting-> onClickListener 的配置
 **/
public class MaLinkSpan extends LinkSpan {


    public MaLinkSpan(MarkwonTheme theme, String link, LinkResolver resolver) {
        super(theme, link, resolver);
    }


    /**
     * 新增点击监听
     *
     * @param widget view that is calling this method
     */
    @Override
    public void onClick(View widget) {
        // Looked up on every click rather than at construction, so a listener registered after
        // rendering still applies.
        LinkTextSetting linkTextSetting = (LinkTextSetting) MarkdownSettingManager.getInstance().getSetting("LinkTextSetting");
        if (linkTextSetting != null) {
            if (linkTextSetting.getOnClickListener() != null) {
                linkTextSetting.getOnClickListener().onClick(getURL());
            } else {
                super.onClick(widget);
            }
        } else {
            super.onClick(widget);
        }

    }
}
