package com.mpaas.markdown.adapter.list;

import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.OrderedListItemSpan;

public class MaOrderedListItemSpan extends OrderedListItemSpan {
    public MaOrderedListItemSpan(MarkwonTheme theme, int number, int level) {
        // Markwon 4.6.2 takes the number as its text; the level adds nothing to it.
        super(theme, number + ".\u00a0");
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Looked up on every call, so a registration made later changes the next layout.
        ListSetting orderListTextSetting = (ListSetting) MarkdownSettingManager.getInstance().getSetting("ListSetting");


        if (orderListTextSetting != null) {
            // Same rule as the bullet span: the marker room plus the ordered margin.
            return super.getLeadingMargin(first) + orderListTextSetting.getOrderedList().getLeadingMargin();
        } else {
            return super.getLeadingMargin(first);
        }
    }


}
