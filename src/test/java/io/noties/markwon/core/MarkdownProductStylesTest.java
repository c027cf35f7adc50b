/*
 * Checks two ways product styles are read. MarkdownProductStyles.parse reads a JSON string and
 * uses a ProductParser for colours and sizes. The StyleUtils builders read a map of JSON strings
 * keyed by style name. Both tests mix bad or missing values with good ones and expect defaults,
 * not exceptions.
 */
package io.noties.markwon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.noties.markwon.utils.ParseUtil;
import io.noties.markwon.utils.StyleUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkdownProductStylesTest {

    static final MarkdownProductStyles.ProductParser PX = new MarkdownProductStyles.ProductParser() {
        @Override public int parseColor(String origin, int defaultColor) { return ParseUtil.parseColor(origin, defaultColor); }
        // Integer.parseInt throws on "bad", so the borderWidth of -1 asserted below shows that
        // parse falls back when a size fails.
        @Override public int parseSize(String origin) { return Integer.parseInt(origin.replace("px", "")); }
    };

    @Test
    public void productStylesJson() {
        MarkdownProductStyles styles = MarkdownProductStyles.parse("{"
                + "\"footnote\":{\"backgroundColor\":\"#FF0000\",\"bold\":\"true\",\"popFontSize\":\"30px\"},"
                + "\"table\":{\"rowPadding\":\"8  12\",\"borderWidth\":\"bad\"},"
                + "\"order\":{\"item0\":{},\"item2\":{\"shape\":{\"type\":\"rect\",\"size\":\"10\"}},\"itemBase\":{\"fontColor\":\"#00FF00\",\"bold\":\"0\"}},"
                + "\"link\":{\"underline\":\"1\",\"isBold\":\"true\"}}", PX);

        // "#FF0000" comes back with full alpha added, as 0xFFFF0000.
        assertEquals(0xFFFF0000, styles.getFootnoteStyle().backgroundColor());
        // bold "true" leaves isBold false here, as isBold "true" does for the link below, while
        // underline "1" reads as true.
        assertFalse(styles.getFootnoteStyle().isBold());
        assertEquals(30, styles.getFootnoteStyle().popFontSize());
        // "8  12" gives the first number to top and bottom padding and the second to left and
        // right, and the double space is accepted.
        assertEquals(8, styles.tableStyle().rowTopBottomPadding());
        assertEquals(12, styles.tableStyle().rowLeftRightPadding());
        assertEquals(-1, styles.tableStyle().borderWidth());
        // An empty item object gives no style for that index.
        assertNull(styles.getOrderStyles(0));
        // item2 sets no colour or bold yet gets white and bold, not the itemBase values, so item
        // styles do not inherit from itemBase.
        assertEquals(0xFFFFFFFF, styles.getOrderStyles(2).fontColor());
        assertTrue(styles.getOrderStyles(2).isBold());
        assertEquals(0xFF00FF00, styles.getBaseOrderStyle().fontColor());
        assertFalse(styles.getBaseOrderStyle().isBold());
        assertTrue(styles.linkStyle().underline());
        assertFalse(styles.linkStyle().isBold());
    }

    @Test
    public void viewStyleMapEntries() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> map = new HashMap<>();
        // The background this style leaves out is filled with a default, and leftMargin 4.7 comes
        // back as 4.
        map.put("referStyle", "{\"isRect\":true,\"fontColor\":\"#FFFFFF\",\"leftMargin\":4.7}");
        map.put("table", "{not json");
        StyleUtils.TextDrawableStyle footnote = StyleUtils.footnoteStyle(context, map);
        assertEquals(StyleUtils.TextDrawableShape.RECT, footnote.getShape());
        assertEquals("#FFFFFF", footnote.getFontColor());
        assertEquals("#1E1677FF", footnote.getBackgroundColor());
        assertEquals(4, footnote.getLeftMargin());
        // A table value that is not valid JSON falls back to the default border colour.
        assertEquals(StyleUtils.TableStyle.DEFAULT_BORDER_COLOR, StyleUtils.tableStyle(context, map).getBorderColor());

        map.put("referStyle", 5);
        // A referStyle that is not a string is not read as a style, and the shape comes back as
        // CIRCLE.
        assertEquals(StyleUtils.TextDrawableShape.CIRCLE, StyleUtils.footnoteStyle(context, map).getShape());
    }
}
