package com.mpaas.markdown.adapter.list;

import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.BulletListItemSpan;

/**
 * Bullet list item configurable leading margin
 * <pre>
 *     <strong>*\s</strong>
 * </pre>
 *
 * @see MarkdownSettingManager
 */
public class MaBulletListItemSpan extends BulletListItemSpan {
    public MaBulletListItemSpan(MarkwonTheme theme, int level) {
        super(theme, level);
    }


    @Override
    public int getLeadingMargin(boolean first) {
        // Read on every layout pass. The "ListSetting" key must match the class's simple name.
        ListSetting listTextSetting = (ListSetting) MarkdownSettingManager.getInstance().getSetting("ListSetting");
        if (listTextSetting != null) {
            // The marker room of Markwon's span plus the configured margin: 24 and 16 give 40.
            return super.getLeadingMargin(first) + listTextSetting.getBulletList().getLeadingMargin();
        } else {
            return super.getLeadingMargin(first);
        }
    }
}
