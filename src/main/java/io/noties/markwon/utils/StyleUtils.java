/*
 * Builds style value objects for footnotes, tables, async drawables and links from a caller's
 * extra-info map. Each factory method looks up one key and accepts it only when the value is a
 * String. It parses that String as a JSON object and reads each setting with a fallback default.
 * When the key is absent or not a String, it returns the matching default style. Table settings go
 * through TableStyle.Builder, whose -1 markers become Dip-derived defaults only once build runs
 * with a Context. Only the table factory catches exceptions; it logs them and returns the default
 * table style.
 */
package io.noties.markwon.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.LogCatLog;

import java.util.Map;

/**
 * Holds only static members and keeps no state between calls, so each factory call parses its JSON
 * string again.
 */
public class StyleUtils {

    /**
     * Log tag used only when table style parsing fails.
     */
    private static final String TAG = "StyleUtils";

    /**
     * True only when the map is non-null, has the key, and holds a non-null value that is an
     * instance of clazz. For example, {"link": 5} checked with String.class gives false, so
     * callers fall back to defaults instead of failing on their (String) cast.
     */
    public static <T> boolean mapContains(Map<String, Object> map, String key, Class<T> clazz) {
        return map != null && map.containsKey(key) && map.get(key) != null && (clazz.isInstance(map.get(key)));
    }

    /**
     * Returns "" when referStyle is missing or not a String, and "" is also the fallback passed
     * for customClickTag, so the result alone cannot tell these cases apart.
     */
    public static String footnoteCustomClickTag(Map<String, Object> extInfo) {
        if (!mapContains(extInfo, "referStyle", String.class)) {
            return "";
        }
        String stringReferStyle = (String) extInfo.get("referStyle");
        // No try block surrounds this parse, unlike tableStyle, so anything JsonUtil.getJsonObject
        // throws reaches the caller; the same holds in footnoteStyle, asyncDrawableStyle and
        // linkStyle.
        JSONObject referStyle = JsonUtil.getJsonObject(stringReferStyle);
        return JsonUtil.getString(referStyle, "customClickTag", "");
    }


    /**
     * 脚注样式
     */
    public static TextDrawableStyle footnoteStyle(Context context, Map<String, Object> extInfo) {
        // Without a referStyle String, the Context constructor is used, so every field takes its
        // TextDrawableStyle DEFAULT_ constant.
        if (!mapContains(extInfo, "referStyle", String.class)) {
            // 使用默认样式
            return new TextDrawableStyle(context);
        }
        Dip dip = Dip.create(context);
        String stringReferStyle = (String) extInfo.get("referStyle");
        JSONObject referStyle = JsonUtil.getJsonObject(stringReferStyle);
        boolean isRect = JsonUtil.getBoolean(referStyle, "isRect", false);
        // These fallback colors repeat TextDrawableStyle's DEFAULT_BACKGROUND_COLOR and
        // DEFAULT_FONT_COLOR as literals, so changing a default means changing both places.
        String backgroundColor = JsonUtil.getString(referStyle, "backgroundColor", "#1E1677FF");
        String fontColor = JsonUtil.getString(referStyle, "fontColor", "#0E489A");
        // The fallbacks are dip.toPx(0), the same values the Context constructor stores, so a
        // referStyle without these keys matches the default style in its numeric fields.
        float cornerRadius = JsonUtil.getFloat(referStyle, "cornerRadius", dip.toPx(0));
        float leftMargin = JsonUtil.getFloat(referStyle, "leftMargin", dip.toPx(0));
        float rightMargin = JsonUtil.getFloat(referStyle, "rightMargin", dip.toPx(0));
        // isRect true picks RECT, while false (also the fallback) picks CIRCLE, the same as
        // DEFAULT_SHAPE. The int casts truncate, so a cornerRadius of 6.8 becomes 6. JSON numbers
        // are used as given; only the fallbacks pass through dip.toPx.
        return new TextDrawableStyle(isRect ?
                TextDrawableShape.RECT :
                TextDrawableShape.CIRCLE,
                backgroundColor,
                fontColor,
                (int) cornerRadius,
                (int) leftMargin,
                (int) rightMargin);
    }

    /**
     * 图形
     */
    public enum TextDrawableShape {
        /**
         * CIRCLE is both DEFAULT_SHAPE and the shape footnoteStyle picks when isRect is false.
         */
        CIRCLE, RECT
    }

    /**
     * Mutable footnote style whose setters let callers change it after creation. Colors are kept
     * as strings and not parsed here, so any color text is stored as given.
     */
    public static class TextDrawableStyle {

        private static final TextDrawableShape DEFAULT_SHAPE = TextDrawableShape.CIRCLE;
        // #1E1677FF
        private static final String DEFAULT_BACKGROUND_COLOR = "#1E1677FF";
        // #0E489A
        private static final String DEFAULT_FONT_COLOR = "#0E489A";
        private static final int DEFAULT_CORNER_RADIUS = 0;
        private static final int DEFAULT_LEFT_MARGIN = 0;
        private static final int DEFAULT_RIGHT_MARGIN = 0;

        // 图形
        private TextDrawableShape shape;
        // 背景颜色
        private String backgroundColor;
        // 文字颜色
        private String fontColor;
        // 圆角
        private int cornerRadius;
        // 左边距
        private int leftMargin;
        // 右边距
        private int rightMargin;

        /**
         * Builds the default style. The three numeric defaults are all 0 but still go through
         * dip.toPx for this Context, so a nonzero DEFAULT_ value would be stored as its toPx
         * result, not as written.
         */
        public TextDrawableStyle(Context context) {
            this.shape = DEFAULT_SHAPE;
            this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
            this.fontColor = DEFAULT_FONT_COLOR;
            Dip dip = Dip.create(context);
            this.cornerRadius = dip.toPx(DEFAULT_CORNER_RADIUS);
            this.leftMargin = dip.toPx(DEFAULT_LEFT_MARGIN);
            this.rightMargin = dip.toPx(DEFAULT_RIGHT_MARGIN);
        }

        /**
         * Stores the values with no dip conversion or range check; footnoteStyle passes the JSON
         * numbers straight in.
         */
        public TextDrawableStyle(TextDrawableShape shape, String backgroundColor, String fontColor, int cornerRadius, int leftMargin, int rightMargin) {
            this.shape = shape;
            this.backgroundColor = backgroundColor;
            this.fontColor = fontColor;
            this.cornerRadius = cornerRadius;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        public TextDrawableShape getShape() {
            return shape;
        }

        public void setShape(TextDrawableShape shape) {
            this.shape = shape;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public int getRightMargin() {
            return rightMargin;
        }

        public void setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
        }
    }

    //==============表格样式设置==============//

    /**
     * 表格样式配置
     */
    public static TableStyle tableStyle(Context context, Map<String, Object> extInfo) {
        // A missing or non-String table key gives a Builder with all defaults, the same style the
        // exception path returns at the end.
        if (!mapContains(extInfo, "table", String.class)) {
            return new TableStyle.Builder().build(context);
        }
        Dip dip = Dip.create(context);
        try {
            // {"even":{"backgroundColor":"#F5F5F5"  },"global":{"bold":true,"border":{"color":"#9C9C9C","width":1},"columnMaxWidth":50,"padding":{"horizontal":6,"vertical":2},"textSize":18  },"header":{"backgroundColor":"#EDEDED","bold":true,"textColor":"#000000",
            // "textSize":18},"odd":{"backgroundColor":"#FFFFFF"}}
            String stringTableStyle = (String) extInfo.get("table");
            // Parsed with fastjson directly inside the try, so malformed JSON throws JSONException
            // here and ends in the logged fallback instead of reaching the caller.
            JSONObject tableStyle = JSONObject.parseObject(stringTableStyle);
            JSONObject global = JsonUtil.getJsonObject(tableStyle, "global");
            JSONObject border = JsonUtil.getJsonObject(global, "border");
            JSONObject padding = JsonUtil.getJsonObject(global, "padding");
            JSONObject header = JsonUtil.getJsonObject(tableStyle, "header");
            JSONObject odd = JsonUtil.getJsonObject(tableStyle, "odd");
            JSONObject even = JsonUtil.getJsonObject(tableStyle, "even");
            // A negative JSON value is not rejected here. For example, border width -2 reaches the
            // Builder and is replaced in the TableStyle constructor by
            // dip.toPx(DEFAULT_BORDER_WIDTH).
            String borderColor = JsonUtil.getString(border, "color", "#13113E");
            int borderWidth = JsonUtil.getInt(border, "width", dip.toPx(1));
            int verticalPadding = JsonUtil.getInt(padding, "vertical", dip.toPx(4));
            int horizontalPadding = JsonUtil.getInt(padding, "horizontal", dip.toPx(12));
            // The Integer.MAX_VALUE fallback leaves the width bound at the largest int. A value
            // such as 50 from the sample above is stored as 50, with no dip conversion, since JSON
            // numbers are taken as given.
            int columnMaxWidth = JsonUtil.getInt(global, "columnMaxWidth", Integer.MAX_VALUE);
            boolean globalBold = JsonUtil.getBoolean(global, "bold", false);
            int globalTextSize = JsonUtil.getInt(global, "textSize", dip.toPx(14));
            String globalTextColor = JsonUtil.getString(global, "textColor", "#000000");
            int globalCornerRadius = JsonUtil.getInt(global, "cornerRadius", dip.toPx(9));

            // Header bold falls back to true while global bold falls back to false, matching
            // DEFAULT_HEADER_TEXT_BOLD and DEFAULT_TEXT_BOLD.
            boolean headerBold = JsonUtil.getBoolean(header, "bold", true);
            int headerTextSize = JsonUtil.getInt(header, "textSize", dip.toPx(14));
            String headerTextColor = JsonUtil.getString(header, "textColor", "#000000");
            String headerBackgroundColor = JsonUtil.getString(header, "backgroundColor", "#EDEFF2");
            String oddBackgroundColor = JsonUtil.getString(odd, "backgroundColor", "#FFFFFF");
            String evenBackgroundColor = JsonUtil.getString(even, "backgroundColor", "#FFFFFF");
            // Every setting is passed explicitly, so on this path the Builder's own defaults
            // matter only through the negative-value replacement in the TableStyle constructor.
            return new TableStyle.Builder()
                    .setBorderColor(borderColor)
                    .setBorderWidth(borderWidth)
                    .setPaddingVertical(verticalPadding)
                    .setPaddingHorizontal(horizontalPadding)
                    .setColumnMaxWidth(columnMaxWidth)
                    .setTextBold(globalBold)
                    .setTextSize(globalTextSize)
                    .setTextColor(globalTextColor)
                    .setCornerRadius(globalCornerRadius)
                    .setHeaderTextBold(headerBold)
                    .setHeaderTextSize(headerTextSize)
                    .setHeaderTextColor(headerTextColor)
                    .setHeaderBackgroundColor(headerBackgroundColor)
                    .setOddBackgroundColor(oddBackgroundColor)
                    .setEvenBackgroundColor(evenBackgroundColor)
                    .build(context);
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and control falls through to the
            // default return below.
            LogCatLog.w(TAG, "Table style failed: " + e.getMessage());
        }
        // Reached only after an exception, because the successful path returns from inside the
        // try.
        return new TableStyle.Builder().build(context);
    }

    /**
     * Immutable table style: every field is final and set once from a Builder. The int DEFAULT_
     * constants, except DEFAULT_COLUMN_MAX_WIDTH, are passed through dip.toPx before being stored,
     * so the stored values differ from these literals.
     */
    public static class TableStyle {
        // #13113E
        public static final String DEFAULT_BORDER_COLOR = "#13113E";
        public static final int DEFAULT_BORDER_WIDTH = 1;
        public static final int DEFAULT_PADDING_VERTICAL = 4;
        public static final int DEFAULT_PADDING_HORIZONTAL = 12;
        /**
         * Used unconverted for a negative Builder value, unlike the other int defaults.
         */
        public static final int DEFAULT_COLUMN_MAX_WIDTH = Integer.MAX_VALUE;
        public static final boolean DEFAULT_TEXT_BOLD = false;
        public static final int DEFAULT_TEXT_SIZE = 14;
        public static final String DEFAULT_TEXT_COLOR = "#000000";
        public static final int DEFAULT_CORNER_RADIUS = 9;
        public static final boolean DEFAULT_HEADER_TEXT_BOLD = true;
        public static final int DEFAULT_HEADER_TEXT_SIZE = DEFAULT_TEXT_SIZE;
        public static final String DEFAULT_HEADER_TEXT_COLOR = DEFAULT_TEXT_COLOR;
        // #EDEFF2
        public static final String DEFAULT_HEADER_TEXT_BACKGROUND_COLOR = "#EDEFF2";
        // #FFFFFF
        public static final String DEFAULT_ODD_BACKGROUND_COLOR = "#FFFFFF";
        // #FFFFFF
        public static final String DEFAULT_EVEN_BACKGROUND_COLOR = "#FFFFFF";

        // 边框颜色
        private final String borderColor;
        // 边框宽度
        private final int borderWidth;
        // 垂直padding
        private final int paddingVertical;
        // 水平padding
        private final int paddingHorizontal;
        // 最大列宽
        private final int columnMaxWidth;
        // 文本是否加粗
        private final boolean textBold;
        // 文本大小
        private final int textSize;
        // 文本颜色
        private final String textColor;
        // 圆角
        private final int cornerRadius;

        // 标题文本加粗
        private final boolean headerTextBold;
        // 标题文本大小
        private final int headerTextSize;
        // 标题文本颜色
        private final String headerTextColor;
        // 标题行背景色
        private final String headerBackgroundColor;

        //  奇数行背景色
        private final String oddBackgroundColor;

        //  偶数行背景色
        private final String evenBackgroundColor;

        /**
         * Reached only through Builder.build. Any negative int, including the Builder's -1 marker,
         * is replaced by its default, while zero is kept. For example, an unset borderWidth gives
         * dip.toPx(1), but setBorderWidth(0) keeps 0. Strings and booleans are copied unchecked,
         * so a null color set on the Builder stays null.
         */
        private TableStyle(Context context, Builder builder) {
            Dip dip = Dip.create(context);
            this.borderColor = builder.borderColor;
            this.borderWidth = builder.borderWidth < 0 ? dip.toPx(DEFAULT_BORDER_WIDTH) : builder.borderWidth;
            this.paddingVertical = builder.paddingVertical < 0 ? dip.toPx(DEFAULT_PADDING_VERTICAL) : builder.paddingVertical;
            this.paddingHorizontal = builder.paddingHorizontal < 0 ? dip.toPx(DEFAULT_PADDING_HORIZONTAL) : builder.paddingHorizontal;
            this.columnMaxWidth = builder.columnMaxWidth < 0 ? DEFAULT_COLUMN_MAX_WIDTH : builder.columnMaxWidth;
            // Booleans have no unset marker; the Builder field initializers hold their defaults
            // directly.
            this.textBold = builder.textBold;
            this.textSize = builder.textSize < 0 ? dip.toPx(DEFAULT_TEXT_SIZE) : builder.textSize;
            this.textColor = builder.textColor;
            this.cornerRadius = builder.cornerRadius < 0 ? dip.toPx(DEFAULT_CORNER_RADIUS) : builder.cornerRadius;
            this.headerTextBold = builder.headerTextBold;
            // headerTextSize falls back independently of textSize. A Builder that sets textSize 40
            // but not headerTextSize still gets dip.toPx(DEFAULT_HEADER_TEXT_SIZE), not 40.
            this.headerTextSize = builder.headerTextSize < 0 ? dip.toPx(DEFAULT_HEADER_TEXT_SIZE) : builder.headerTextSize;
            this.headerTextColor = builder.headerTextColor;
            this.headerBackgroundColor = builder.headerBackgroundColor;
            this.oddBackgroundColor = builder.oddBackgroundColor;
            this.evenBackgroundColor = builder.evenBackgroundColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public int getPaddingVertical() {
            return paddingVertical;
        }

        public int getPaddingHorizontal() {
            return paddingHorizontal;
        }

        public int getColumnMaxWidth() {
            return columnMaxWidth;
        }

        public boolean isTextBold() {
            return textBold;
        }

        public int getTextSize() {
            return textSize;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public boolean isHeaderTextBold() {
            return headerTextBold;
        }

        public int getHeaderTextSize() {
            return headerTextSize;
        }

        public String getHeaderTextColor() {
            return headerTextColor;
        }

        public String getHeaderBackgroundColor() {
            return headerBackgroundColor;
        }

        public String getOddBackgroundColor() {
            return oddBackgroundColor;
        }

        public String getEvenBackgroundColor() {
            return evenBackgroundColor;
        }

        /**
         * Collects values without validation; negative ints mean "use default" only once build
         * runs. Setters return this for chaining, and build can be called more than once to create
         * separate instances from the current values.
         */
        public static class Builder {
            private String borderColor = DEFAULT_BORDER_COLOR;
            /**
             * -1 marks an int as unset, because its pixel default needs a Context that becomes
             * available only in build.
             */
            private int borderWidth = -1;
            private int paddingVertical = -1;
            private int paddingHorizontal = -1;
            private int columnMaxWidth = -1;
            private boolean textBold = DEFAULT_TEXT_BOLD;
            private int textSize = -1;
            private String textColor = DEFAULT_TEXT_COLOR;
            private int cornerRadius = -1;


            private boolean headerTextBold = DEFAULT_HEADER_TEXT_BOLD;
            private int headerTextSize = -1;
            private String headerTextColor = DEFAULT_HEADER_TEXT_COLOR;
            private String headerBackgroundColor = DEFAULT_HEADER_TEXT_BACKGROUND_COLOR;
            //  奇数行背景色
            private String oddBackgroundColor = DEFAULT_ODD_BACKGROUND_COLOR;
            //  偶数行背景色
            private String evenBackgroundColor = DEFAULT_EVEN_BACKGROUND_COLOR;

            public Builder() {
            }

            public Builder setBorderColor(String borderColor) {
                this.borderColor = borderColor;
                return this;
            }

            public Builder setBorderWidth(int borderWidth) {
                this.borderWidth = borderWidth;
                return this;
            }

            public Builder setPaddingVertical(int paddingVertical) {
                this.paddingVertical = paddingVertical;
                return this;
            }

            public Builder setPaddingHorizontal(int paddingHorizontal) {
                this.paddingHorizontal = paddingHorizontal;
                return this;
            }

            public Builder setColumnMaxWidth(int columnMaxWidth) {
                this.columnMaxWidth = columnMaxWidth;
                return this;
            }

            public Builder setTextBold(boolean textBold) {
                this.textBold = textBold;
                return this;
            }

            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public Builder setTextColor(String textColor) {
                this.textColor = textColor;
                return this;
            }

            public Builder setCornerRadius(int cornerRadius) {
                this.cornerRadius = cornerRadius;
                return this;
            }

            public Builder setHeaderTextBold(boolean headerTextBold) {
                this.headerTextBold = headerTextBold;
                return this;
            }

            public Builder setHeaderTextSize(int headerTextSize) {
                this.headerTextSize = headerTextSize;
                return this;
            }

            public Builder setHeaderTextColor(String headerTextColor) {
                this.headerTextColor = headerTextColor;
                return this;
            }

            public Builder setHeaderBackgroundColor(String headerBackgroundColor) {
                this.headerBackgroundColor = headerBackgroundColor;
                return this;
            }

            public Builder setOddBackgroundColor(String oddBackgroundColor) {
                this.oddBackgroundColor = oddBackgroundColor;
                return this;
            }

            public Builder setEvenBackgroundColor(String evenBackgroundColor) {
                this.evenBackgroundColor = evenBackgroundColor;
                return this;
            }

            /**
             * The Context is needed for the dip defaults computed in the TableStyle constructor.
             */
            public TableStyle build(Context context) {
                return new TableStyle(context, this);
            }
        }

    }

    //==============异步图片样式设置==============//

    /**
     * 异步图片样式设置
     */
    public static AsyncDrawableStyle asyncDrawableStyle(Map<String, Object> extInfo) {
        // A missing or non-String asyncDrawable key gives align "undefine" through the no-argument
        // constructor.
        if (!mapContains(extInfo, "asyncDrawable", String.class)) {
            return new AsyncDrawableStyle();
        }
        String stringAsyncDrawableStyle = (String) extInfo.get("asyncDrawable");
        JSONObject asyncDrawableStyle = JsonUtil.getJsonObject(stringAsyncDrawableStyle);
        // The fallback equals the no-argument default, so a JSON object without align gives the
        // same style as no key at all. Any other string is stored unchecked.
        String align = JsonUtil.getString(asyncDrawableStyle, "align", AsyncDrawableAlignment.UNDEFINE.description());
        return new AsyncDrawableStyle(align);
    }

    /**
     * Pairs each alignment with the text compared against align values; only TEXT_BOTTOM is
     * compared, in spanAlign.
     */
    public enum AsyncDrawableAlignment {
        UNDEFINE("undefine"), TEXT_BOTTOM("text_bottom");

        private final String description;

        AsyncDrawableAlignment(String description) {
            this.description = description;
        }

        public final String description() {
            return description;
        }
    }

    /**
     * Keeps the alignment as raw text rather than the enum, so unknown values are kept and lead to
     * the default code in spanAlign.
     */
    public static class AsyncDrawableStyle {
        // 排版方式
        // text_bottom 对齐文字下方
        private String align;

        public AsyncDrawableStyle() {
            this.align = AsyncDrawableAlignment.UNDEFINE.description();
        }

        public AsyncDrawableStyle(String align) {
            this.align = align;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        // 3: text_bottom alignment code, 2: default alignment code
        public int spanAlign() {
            // The comparison ignores case, so "TEXT_BOTTOM" or "Text_Bottom" gives 3. A null align
            // gives 2, because equalsIgnoreCase returns false for null.
            if (AsyncDrawableAlignment.TEXT_BOTTOM.description().equalsIgnoreCase(align)) {
                return 3;
            }
            return 2;
        }
    }

    /**
     * 链接样式设置
     */
    public static LinkStyle linkStyle(Map<String, Object> extInfo) {
        // A missing or non-String link key gives color "" and underline -1 through the no-argument
        // constructor.
        if (!mapContains(extInfo, "link", String.class)) {
            return new LinkStyle();
        }
        String stringLinkStyle = (String) extInfo.get("link");
        JSONObject linkStyle = JsonUtil.getJsonObject(stringLinkStyle);
        // The int is not checked against the UNDERLINE_ constants, so a value such as 5 is stored
        // and returned unchanged. The fallbacks -1 and "" equal UNDERLINE_UNDEFINE and
        // DEFAULT_COLOR.
        int underline = JsonUtil.getInt(linkStyle, "underline", -1);
        String color = JsonUtil.getString(linkStyle, "color", "");
        return new LinkStyle(color, underline);
    }

    /**
     * Color "" and underline -1 are what both the no-argument constructor and linkStyle's
     * fallbacks produce; acting on them is left to callers of getColor and underlineVisibility.
     */
    public static class LinkStyle {
        // 空
        public static final String DEFAULT_COLOR = "";
        // 不显示下划线
        public static final int UNDERLINE_GONE = 0;
        // 显示下划线
        public static final int UNDERLINE_VISIBLE = 1;
        // 按原始样式显示
        public static final int UNDERLINE_UNDEFINE = -1;


        private String color;

        /**
         * Has no setter; it is set only in a constructor.
         */
        private int underline;

        public LinkStyle() {
            this.color = DEFAULT_COLOR;
            this.underline = UNDERLINE_UNDEFINE;
        }

        /**
         * Stores both values without checks; null color or out-of-range underline are kept as
         * given.
         */
        public LinkStyle(String color, int underline) {
            this.color = color;
            this.underline = underline;
        }


        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Returns the raw int, which is one of the three constants only when the source supplied
         * one.
         */
        public int underlineVisibility() {
            return underline;
        }
    }
}
