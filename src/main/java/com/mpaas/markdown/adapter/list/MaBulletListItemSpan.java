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
            // Ignores first, so every line gets the same margin. An icon size of 24 plus a margin
            // of 16 gives 40.
            return getIconSize() + listTextSetting.getBulletList().getLeadingMargin();
        } else {
            return super.getLeadingMargin(first);
        }
    }
}
