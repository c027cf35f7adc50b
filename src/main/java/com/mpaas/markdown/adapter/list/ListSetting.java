/*
 * Holds the leading margins for bullet and ordered lists; both list span classes fetch it from
 * MarkdownSettingManager under the key "ListSetting" each time a margin is measured.
 */
package com.mpaas.markdown.adapter.list;

import com.mpaas.markdown.adapter.setting.MarkDownBaseSetting;
import com.mpaas.markdown.adapter.setting.bean.BulletList;
import com.mpaas.markdown.adapter.setting.bean.OrderedList;

/**
 * Desc: 列表样式
 **/
public class ListSetting extends MarkDownBaseSetting {

    //无序列表
    private BulletList bulletList = new BulletList();
    //有序列表
    private OrderedList orderedList = new OrderedList();

    /**
     * Neither this nor setOrderedList should receive null, because the spans call getLeadingMargin
     * on the returned object without a check.
     */
    public ListSetting setBulletList(BulletList bulletList) {
        this.bulletList = bulletList;
        return this;
    }
    public ListSetting setOrderedList(OrderedList orderedList) {
        this.orderedList = orderedList;
        return this;
    }

    public BulletList getBulletList() {
        return bulletList;
    }

    public OrderedList getOrderedList() {
        return orderedList;
    }
}
