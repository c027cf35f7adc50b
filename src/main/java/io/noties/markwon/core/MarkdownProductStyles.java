/*
 * Builds a set of markdown render styles from a JSON string and keeps them behind fluent setters
 * and getters. parse reads the root object once and hands each named section to a static helper,
 * which writes into the style object this instance already holds; the title, order and unorder
 * sections instead replace the title array or add per-level list styles. Every size goes through
 * parseUnit, which uses the supplied ProductParser when there is one and dp parsing otherwise, and
 * every color goes through ProductParser.parseColor. Most sections change only the keys they
 * contain, so parsing into an existing instance layers new values over earlier ones; the table
 * section and each list item set every field whether or not its key is present.
 */
package io.noties.markwon.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.noties.markwon.core.styles.BlockQuoteStyle;
import io.noties.markwon.core.styles.CodeStyle;
import io.noties.markwon.core.styles.FootnoteStyle;
import io.noties.markwon.core.styles.HorizonRuleStyle;
import io.noties.markwon.core.styles.LinkStyle;
import io.noties.markwon.core.styles.OrderStyle;
import io.noties.markwon.core.styles.ParagraphStyle;
import io.noties.markwon.core.styles.Shape;
import io.noties.markwon.core.styles.TableStyle;
import io.noties.markwon.core.styles.TitleStyle;
import io.noties.markwon.core.styles.UnorderStyle;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.ParseUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarkdownProductStyles {
    private ParagraphStyle paragraph = new ParagraphStyle();
    private HorizonRuleStyle horizonRule = new HorizonRuleStyle();
    private LinkStyle link = new LinkStyle();
    private TableStyle table = new TableStyle();

    /**
     * Starts as the TITLE_DEFAULT_SIZES array itself, not a copy; parseTitleStyle swaps in a new
     * array rather than writing into this one.
     */
    private TitleStyle[] titleStyles = TitleStyle.TITLE_DEFAULT_SIZES;

    /**
     * Keyed by list nesting level from 1 upward, as read from item<N> keys; getOrderStyles returns
     * null for a level without an entry.
     */
    private Map<Integer, OrderStyle> orderStyles = new ConcurrentHashMap<>();
    /**
     * Null until set through the setter or until an itemBase object is parsed.
     */
    private OrderStyle baseOrder;

    private Map<Integer, UnorderStyle> unorderStyles = new ConcurrentHashMap<>();
    private UnorderStyle baseUnorder;

    private FootnoteStyle footnote = new FootnoteStyle();

    private BlockQuoteStyle blockQuote = new BlockQuoteStyle();

    private CodeStyle code = new CodeStyle();

    /**
     * Only stored and returned here; parse never sets it.
     */
    private boolean bulletLevelDowngrade = false;

    public MarkdownProductStyles() {}

    public MarkdownProductStyles paragraphStyle(ParagraphStyle paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public MarkdownProductStyles horizonRuleStyle(HorizonRuleStyle horizonRule) {
        this.horizonRule = horizonRule;
        return this;
    }

    public MarkdownProductStyles tableStyle(TableStyle table) {
        this.table = table;
        return this;
    }

    public MarkdownProductStyles setTitleStyles(TitleStyle[] titleStyles) {
        this.titleStyles = titleStyles;
        return this;
    }

    public OrderStyle getOrderStyles(int level) {
        return orderStyles.get(level);
    }

    /**
     * Replaces the whole map, and later parsing puts levels into whatever map is passed here, so
     * it must accept put.
     */
    public MarkdownProductStyles setOrderStyles(Map<Integer, OrderStyle> orderStyles) {
        this.orderStyles = orderStyles;
        return this;
    }

    public OrderStyle getBaseOrderStyle() {
        return baseOrder;
    }

    public MarkdownProductStyles setBaseOrderStyle(OrderStyle baseOrder) {
        this.baseOrder = baseOrder;
        return this;
    }

    public UnorderStyle getUnorderStyle(int level) {
        return unorderStyles.get(level);
    }

    public MarkdownProductStyles setUnorderStyles(Map<Integer, UnorderStyle> unorderStyles) {
        this.unorderStyles = unorderStyles;
        return this;
    }

    public UnorderStyle getBaseUnorderStyle() {
        return baseUnorder;
    }

    public MarkdownProductStyles baseUnorderStyle(UnorderStyle unorder) {
        this.baseUnorder = unorder;
        return this;
    }

    public FootnoteStyle getFootnoteStyle() {
        return footnote;
    }

    public MarkdownProductStyles footnoteStyle(FootnoteStyle footnote) {
        this.footnote = footnote;
        return this;
    }

    public CodeStyle codeStyle() {
        return code;
    }

    public BlockQuoteStyle blockQuoteStyle() {
        return blockQuote;
    }

    public MarkdownProductStyles blockQuoteStyle(BlockQuoteStyle blockQuote) {
        this.blockQuote = blockQuote;
        return this;
    }

    public boolean isBulletLevelDowngrade() {
        return bulletLevelDowngrade;
    }

    public MarkdownProductStyles bulletLevelDowngrade(boolean bulletLevelDowngrade) {
        this.bulletLevelDowngrade = bulletLevelDowngrade;
        return this;
    }

    /**
     * Parses into a fresh instance, so any section the JSON leaves out keeps the class defaults.
     */
    public static MarkdownProductStyles parse(String jsonStr, ProductParser parser){
        return parse(new MarkdownProductStyles(), jsonStr, parser);
    }

    /**
     * Writes into the given styles and returns that same instance. jsonStr must hold a JSON
     * object, since root is used without a null check.
     */
    public static MarkdownProductStyles parse(MarkdownProductStyles styles, String jsonStr, ProductParser parser){
        final JSONObject root = JSON.parseObject(jsonStr);

        // 普通文本
        final JSONObject paragraph = root.getJSONObject("paragraph");
        // Each static helper returns at once on a null section, so a missing key leaves the
        // current style as it was.
        parseParagraph(paragraph, styles.paragraph, parser);

        // 标题
        if (root.containsKey("title")){
            styles.parseTitleStyle(root.getJSONObject("title"), parser);
        }

        // 水平分隔线
        final JSONObject horizonRule = root.getJSONObject("horizonRule");
        parseHorizonRule(horizonRule, styles.horizonRule, parser);

        // 链接
        final JSONObject link = root.getJSONObject("link");
        parseLink(link, styles.link, parser);

        // 表格
        final JSONObject table = root.getJSONObject("table");
        parseTable(table, styles.table, parser);

        // 有序列表
        if (root.containsKey("order")){
            // List levels are added to the existing maps and never cleared, so levels from an
            // earlier parse survive unless the same level is read again.
            styles.parseOrderStyle(root.getJSONObject("order"), parser);
        }

        // 无序列表
        if (root.containsKey("unorder")){
            styles.parseUnOrderStyle(root.getJSONObject("unorder"), parser);
        }

        // 脚注
        final JSONObject footnote = root.getJSONObject("footnote");
        parseFootnote(footnote, styles.footnote, parser);

        // blockQuote
        final JSONObject blockQuote = root.getJSONObject("blockQuote");
        parseBlockQuote(blockQuote, styles.blockQuote, parser);

        // 代码
        final JSONObject code = root.getJSONObject("code");
        // Needs no parser, since the code section holds only two flags.
        parseCode(code, styles.code);

        return styles;
    }

    /**
     * Returns defValue for null or empty input. With a parser, its parseSize result is used only
     * when positive; zero, a negative value or a thrown error all give defValue, so a parser that
     * returns 0 for "0" still yields defValue. Without a parser the string goes to
     * ParseUtil.parseDp with the same default.
     */
    public static int parseUnit(String origin, int defValue, ProductParser parser){
        try {
            if (TextUtils.isEmpty(origin)){
                return defValue;
            }
            if (parser != null) {
                try {
                    final int result = parser.parseSize(origin);
                    if (result > 0) {
                        return result;
                    }
                } catch (Throwable e) {
                    MDLogger.e("Styles", "parseUnit error, value: " + origin + ", defValue: " + defValue, e);
                }
                // Once a parser exists, the dp fallback is never tried, even when parseSize fails.
                return defValue;
            }
        }catch (Throwable e){
            MDLogger.e("Styles", "parseUnit error, value: " + origin + ", defValue: " + defValue, e);
        }
        // Reached with a null parser, or after the outer catch has logged an error.
        return ParseUtil.parseDp(origin, defValue);
    }

    /**
     * Calls the int version with -1 as the default and maps -1 back to defValue, so a parser
     * result of 18 gives 18f and empty input gives defValue. A real size of exactly -1 cannot be
     * told apart from a failure.
     */
    public static float parseUnit(String origin, float defValue, ProductParser parser){
        final int result = parseUnit(origin, -1, parser);
        return result != -1 ? result : defValue;
    }

    /**
     * Every key that starts with item and holds an object is read as item<N>: the text after the
     * four-letter prefix must parse to a level above zero, so item2 becomes level 2 with a fresh
     * UnorderStyle. Non-object values and levels of zero or less are skipped.
     */
    private void parseUnOrderStyle(JSONObject jsonObject, ProductParser parser) {
        if (jsonObject == null){
            return;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()){
            final String k = entry.getKey();
            if (k != null && k.startsWith("item")){
                if (entry.getValue() instanceof JSONObject) {
                    int level = ParseUtil.parseInt(k.substring(4), 0);
                    if (level > 0) {
                        UnorderStyle style = new UnorderStyle();
                        parseUnOrder((JSONObject) entry.getValue(), style, parser);
                        unorderStyles.put(level, style);
                    }
                }
            }
        }
        // itemBase is read separately and replaces any earlier base style outright; parseUnOrder
        // fills every spacing field, so nothing merges with the old one.
        final JSONObject itemBase = jsonObject.getJSONObject("itemBase");
        if (itemBase != null){
            baseUnorder = new UnorderStyle();
            parseUnOrder(itemBase, baseUnorder, parser);
        }
    }

    /**
     * Same scheme as parseUnOrderStyle for ordered lists: item<N> objects fill orderStyles by
     * level, and itemBase sets baseOrder.
     */
    private void parseOrderStyle(JSONObject jsonObject, ProductParser parser) {
        if (jsonObject == null){
            return;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()){
            final String k = entry.getKey();
            if (k != null && k.startsWith("item")){
                if (entry.getValue() instanceof JSONObject) {
                    int level = ParseUtil.parseInt(k.substring(4), 0);
                    if (level > 0) {
                        OrderStyle style = new OrderStyle();
                        parseOrder((JSONObject) entry.getValue(), style, parser);
                        orderStyles.put(level, style);
                    }
                }
            }
        }
        final JSONObject itemBase = jsonObject.getJSONObject("itemBase");
        if (itemBase != null){
            baseOrder = new OrderStyle();
            parseOrder(itemBase, baseOrder, parser);
        }
    }

    public TitleStyle[] titleStyles() {
        return titleStyles;
    }

    public ParagraphStyle paragraphStyle() {
        return paragraph;
    }

    public HorizonRuleStyle horizonRuleStyle() {
        return horizonRule;
    }

    public LinkStyle linkStyle() {
        return link;
    }

    public MarkdownProductStyles linkStyle(LinkStyle link) {
        this.link = link;
        return this;
    }

    public TableStyle tableStyle() {
        return table;
    }

    /**
     * Applies only the keys that are present. Sizes fall back to the current value when they
     * cannot be parsed, so a partial object changes only what it names; paragraphSpacingBefore
     * falls back to 0 instead. The title, horizontal rule and block quote sections also run
     * through this for their paragraphs.
     */
    public static void parseParagraph(JSONObject paragraph, ParagraphStyle paragraphStyle, ProductParser parser){
        if (paragraph == null) {
            return;
        }
        if (paragraph.containsKey("fontSize")){
            paragraphStyle.fontSize(parseUnit(paragraph.getString("fontSize"), paragraphStyle.fontSize(), parser));
        }
        if (paragraph.containsKey("lineHeight")){
            paragraphStyle.lineHeight(parseUnit(paragraph.getString("lineHeight"), paragraphStyle.lineHeight(), parser));
        }
        if (paragraph.containsKey("paragraphSpacing")) {
            paragraphStyle.paragraphSpacing(parseUnit(paragraph.getString("paragraphSpacing"), paragraphStyle.paragraphSpacing(), parser));
        }
        if (paragraph.containsKey("paragraphSpacingBefore")) {
            paragraphStyle.paragraphSpacingBefore(parseUnit(paragraph.getString("paragraphSpacingBefore"), 0, parser));
        }
        // An empty color string is skipped, and a non-empty one needs a non-null parser.
        if (paragraph.containsKey("fontColor")){
            final String fontColor = paragraph.getString("fontColor");
            if (!TextUtils.isEmpty(fontColor)) {
                paragraphStyle.fontColor(parser.parseColor(fontColor, paragraphStyle.fontColor()));
            }
        }
    }

    /**
     * Rebuilds the whole array, looking up h(i+1)Title for each index i, so index 0 reads h1Title.
     * A level with no object keeps the current style at that index, which needs the current array
     * to be at least as long as TITLE_DEFAULT_SIZES. Each level that is given gets a new
     * TitleStyle with sizeType 1 and the icon string, so it inherits nothing from the old style at
     * that level.
     */
    private void parseTitleStyle(JSONObject titles, ProductParser parser){
        if (titles == null){
            return;
        }
        TitleStyle[] titleStyles = new TitleStyle[TitleStyle.TITLE_DEFAULT_SIZES.length];
        for (int i = 0; i < titleStyles.length; i++){
            final JSONObject item = titles.getJSONObject("h" + (i + 1) + "Title");
            if (item == null){
                titleStyles[i] = this.titleStyles[i];
            }else{
                TitleStyle titleStyle = new TitleStyle();
                parseParagraph(item, titleStyle.paragraph(), parser);
                titleStyle.sizeType(1);
                titleStyle.icon(item.getString("icon"));
                titleStyles[i] = titleStyle;
            }
        }
        // Assigning a new array leaves the shared TITLE_DEFAULT_SIZES untouched.
        this.titleStyles = titleStyles;
    }

    /**
     * Height falls back to 0 when it cannot be parsed. The same object also feeds parseParagraph,
     * so paragraph keys such as fontSize sit beside height and color.
     */
    public static void parseHorizonRule(JSONObject jsonObject, HorizonRuleStyle horizonRule, ProductParser parser){
        if (jsonObject == null){
            return;
        }
        if (jsonObject.containsKey("height")){
            horizonRule.setHeight(parseUnit(jsonObject.getString("height"), 0, parser));
        }
        if (jsonObject.containsKey("color")){
            horizonRule.setColor(parser.parseColor(jsonObject.getString("color"), horizonRule.getColor()));
        }
        parseParagraph(jsonObject, horizonRule.paragraph(), parser);
    }

    /**
     * underline and isBold are true only for the string "1"; any other value that is present,
     * including "true", sets them false.
     */
    public static void parseLink(JSONObject jsonObject, LinkStyle link, ProductParser parser){
        if (jsonObject == null){
            return;
        }
        if (jsonObject.containsKey("fontColor")){
            link.fontColor(parser.parseColor(jsonObject.getString("fontColor"), link.fontColor()));
        }
        if (jsonObject.containsKey("space")){
            link.space(parseUnit(jsonObject.getString("space"), 0, parser));
        }
        if (jsonObject.containsKey("underline")){
            link.underline(("1".equals(jsonObject.getString("underline"))));
        }
        if (jsonObject.containsKey("isBold")){
            link.isBold(("1".equals(jsonObject.getString("isBold"))));
        }
        if (jsonObject.containsKey("icon")){
            link.icon(jsonObject.getString("icon"));
        }
    }

    /**
     * Both flags default to shown: only the exact string "false" turns one off, and a missing key
     * yields null, which counts as shown.
     */
    public static void parseCode(JSONObject jsonObject, CodeStyle codeStyle){
        if (jsonObject == null){
            return;
        }
        codeStyle.setShowCopy(!"false".equals(jsonObject.getString("showCopy")));
        codeStyle.setShowMagnify(!"false".equals(jsonObject.getString("showMagnify")));
    }

    /**
     * Sets nearly every field whether or not its key exists. A missing maxWidth, maxHeight,
     * borderWidth or tableBlockRadius becomes -1, other sizes become 0, borderAlpha becomes 0
     * through getIntValue, and colors are asked of parseColor with 0 as the default. Only the
     * title, header and body objects are skipped when absent.
     */
    public static void parseTable(JSONObject jsonObject, TableStyle table, ProductParser parser){
        if (jsonObject == null){
            return;
        }

        table.maxWidth(parseUnit(jsonObject.getString("maxWidth"), -1, parser));
        table.maxHeight(parseUnit(jsonObject.getString("maxHeight"), -1, parser));

        final JSONObject title = jsonObject.getJSONObject("title");
        if (title != null){
            table.titleBackgroundColor(parser.parseColor(title.getString("backgroundColor"), 0));
            table.titleFontSize(parseUnit(title.getString("fontSize"), 0, parser));
        }
        final JSONObject header = jsonObject.getJSONObject("header");
        if (header != null){
            table.headerBackgroundColor(parser.parseColor(header.getString("backgroundColor"), 0));
            table.headerFontSize(parseUnit(header.getString("fontSize"), 0, parser));
        }
        final JSONObject body = jsonObject.getJSONObject("body");
        if (body != null){
            table.bodyBackgroundColor(parser.parseColor(body.getString("backgroundColor"), 0));
            table.bodyFontSize(parseUnit(body.getString("fontSize"), 0, parser));
        }
        table.columnDefaultMaxWidth(parseUnit(jsonObject.getString("columnDefaultMaxWidth"), 0, parser));
        table.columnFirstMaxWidth(parseUnit(jsonObject.getString("columnFirstMaxWidth"), 0, parser));
        table.borderAlpha(jsonObject.getIntValue("borderAlpha"));
        // Only the exact string "true" turns borders on; a missing key means no border.
        table.drawBorder("true".equals(jsonObject.getString("drawBorder")));
        table.borderWidth(parseUnit(jsonObject.getString("borderWidth"), -1, parser));
        table.tableBlockRadius(parseUnit(jsonObject.getString("tableBlockRadius"), -1, parser));
        table.borderColor(parser.parseColor(jsonObject.getString("borderColor"), 0));
        table.fontColor(parser.parseColor(jsonObject.getString("textColor"), 0));
        // Runs after the header block, so this top-level key replaces header.backgroundColor even
        // when it is missing, in which case parseColor gets null with default 0.
        table.headerBackgroundColor(parser.parseColor(jsonObject.getString("headerBackgroundColor"), 0));
        table.showMagnify(!"false".equals(jsonObject.getString("showMagnify")));

        // "topBottom leftRight", separated by spaces
        final String rowPadding = jsonObject.getString("rowPadding");
        // Takes the first two non-empty tokens. "8 12" sets top/bottom from 8 and left/right from
        // 12, while "  8" splits into two empty strings and 8, so only top/bottom is set. Any
        // tokens after the second are ignored.
        if (!TextUtils.isEmpty(rowPadding)){
            boolean done = false;
            final String[] paddings = rowPadding.split(" ");
            if (paddings != null){
                for (String padding : paddings) {
                    if (!TextUtils.isEmpty(padding)){
                        if (!done){
                            table.rowTopBottomPadding(parseUnit(padding, 0, parser));
                            done = true;
                        }else {
                            table.rowLeftRightPadding(parseUnit(padding, 0, parser));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a non-null object, and the list parsers pass only values already checked to be
     * objects. fontSize, leadingSpacing and leading fall back to 0 when missing, and bold is true
     * unless the string is exactly "0", so a missing key means bold.
     */
    public static void parseOrder(JSONObject jsonObject, OrderStyle order, ProductParser parser){
        final JSONObject shapeObject = jsonObject.getJSONObject("shape");
        if (shapeObject != null){
            final Shape shape = new Shape();
            parseShape(shapeObject, shape, parser);
            order.setShape(shape);
        }
        // Checked after any new shape is attached, and a shape already on order counts too: the
        // default text color is 0 without a shape and opaque white 0xFFFFFFFF with one.
        if (order.shape() == null){
            order.fontColor(parser.parseColor(jsonObject.getString("fontColor"), 0));
        }else{
            order.fontColor(parser.parseColor(jsonObject.getString("fontColor"), 0xFFFFFFFF));
        }
        order.fontSize(parseUnit(jsonObject.getString("fontSize"), 0, parser));
        order.leadingSpacing(parseUnit(jsonObject.getString("leadingSpacing"), 0, parser));
        order.leading(parseUnit(jsonObject.getString("leading"), 0, parser));
        order.isBold(!"0".equals(jsonObject.getString("bold")));
    }

    /**
     * The new Shape is attached before parsing, so parseShape writes into the instance unorder
     * holds. Both spacing values reset to 0 when missing.
     */
    public static void parseUnOrder(JSONObject jsonObject, UnorderStyle unorder, ProductParser parser){
        final JSONObject shapeObject = jsonObject.getJSONObject("shape");
        if (shapeObject != null){
            unorder.setShape(new Shape());
            parseShape(shapeObject, unorder.shape(), parser);
        }
        unorder.leadingSpacing(parseUnit(jsonObject.getString("leadingSpacing"), 0, parser));
        unorder.leading(parseUnit(jsonObject.getString("leading"), 0, parser));
    }

    /**
     * Maps circle to 0, rect to 1 and icon to 2; any other or missing type leaves the shape's type
     * as it was. The url key becomes the icon, and size, radius, borderRadius and color fall back
     * to 0.
     */
    public static void parseShape(JSONObject shapeObject, Shape shape, ProductParser parser) {
        final String type = shapeObject.getString("type");
        if ("circle".equals(type)){
            shape.setType(0);
        }else if ("rect".equals(type)){
            shape.setType(1);
        }else if ("icon".equals(type)){
            shape.setType(2);
        }
        shape.setSize(parseUnit(shapeObject.getString("size"), 0, parser));
        shape.setRadius(parseUnit(shapeObject.getString("radius"), 0, parser));
        shape.setColor(parser.parseColor(shapeObject.getString("color"), 0));
        shape.setIcon(shapeObject.getString("url"));
        shape.setBorderRadius(parseUnit(shapeObject.getString("borderRadius"), 0, parser));
    }

    /**
     * Applies each key only when present and falls back to the current value, so missing keys keep
     * earlier settings; bold is true only for "1".
     */
    public static void parseFootnote(JSONObject jsonObject, FootnoteStyle footnote, ProductParser parser){
        if (jsonObject == null){
            return;
        }
        if (jsonObject.containsKey("backgroundColor")){
            footnote.backgroundColor(parser.parseColor(jsonObject.getString("backgroundColor"), footnote.backgroundColor()));
        }
        if (jsonObject.containsKey("textColor")){
            footnote.textColor(parser.parseColor(jsonObject.getString("textColor"), footnote.textColor()));
        }
        if (jsonObject.containsKey("bold")){
            footnote.isBold(("1".equals(jsonObject.getString("bold"))));
        }
        if (jsonObject.containsKey("popFontSize")){
            footnote.popFontSize(parseUnit(jsonObject.getString("popFontSize"), footnote.popFontSize(), parser));
        }
        if (jsonObject.containsKey("popBackgroundColor")){
            footnote.popBackgroundColor(parser.parseColor(jsonObject.getString("popBackgroundColor"), footnote.popBackgroundColor()));
        }
    }

    /**
     * The line keys fall back to the current values, and the remaining keys of the same object are
     * read as the quote's paragraph style.
     */
    public static void parseBlockQuote(JSONObject jsonObject, BlockQuoteStyle blockQuote, ProductParser parser){
        if (jsonObject == null){
            return;
        }

        if (jsonObject.containsKey("lineWidth")){
            blockQuote.lineWidth(parseUnit(jsonObject.getString("lineWidth"), blockQuote.lineWidth(), parser));
        }
        if (jsonObject.containsKey("lineColor")){
            blockQuote.lineColor(parser.parseColor(jsonObject.getString("lineColor"), blockQuote.lineColor()));
        }
        if (jsonObject.containsKey("lineCornerRadius")){
            blockQuote.lineCornerRadius(parseUnit(jsonObject.getString("lineCornerRadius"), blockQuote.lineCornerRadius(), parser));
        }
        if (jsonObject.containsKey("lineMargin")){
            blockQuote.lineMargin(parseUnit(jsonObject.getString("lineMargin"), blockQuote.lineMargin(), parser));
        }
        if (jsonObject.containsKey("bottomMargin")){
            blockQuote.bottomMargin(parseUnit(jsonObject.getString("bottomMargin"), blockQuote.bottomMargin(), parser));
        }
        parseParagraph(jsonObject, blockQuote.paragraph(), parser);
    }

    /**
     * Supplied by the caller to turn style strings into ints. parseUnit treats a parseSize result
     * of zero or below as a failure. Several helpers call parseColor with null when a key is
     * missing, always passing a default along with it.
     */
    public interface ProductParser{

        public int parseColor(String origin, int defaultColor);
        public int parseSize(String origin);

    }

}
