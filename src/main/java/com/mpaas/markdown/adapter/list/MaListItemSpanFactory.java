/*
 * Picks the span for each list item from the item type in the render props: bullet items get
 * MaBulletListItemSpan with their nesting level, and any other type gets MaOrderedListItemSpan.
 */
package com.mpaas.markdown.adapter.list;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.factory.ListItemSpanFactory;

/**
 * 根据有序列表和无序列表切换成自定义的ListItemSpan
 */
public class MaListItemSpanFactory extends ListItemSpanFactory {


    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        CoreProps.ListItemType itemType = CoreProps.LIST_ITEM_TYPE.require(props);
        if (CoreProps.ListItemType.BULLET == itemType) {
            return new MaBulletListItemSpan(
                    configuration.theme(),
                    CoreProps.BULLET_LIST_ITEM_LEVEL.require(props)
            );
        }
        // Item number 3 becomes the marker text "3." followed by a non-breaking space; the level
        // is passed, but this span's constructor does not use it.
        return new MaOrderedListItemSpan(
                configuration.theme(),
                CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props),
                CoreProps.BULLET_LIST_ITEM_LEVEL.require(props)
        );
    }
}
