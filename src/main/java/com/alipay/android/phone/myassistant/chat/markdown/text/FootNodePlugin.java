/*
 * Markwon plugin that takes over rendering of Text nodes. It first swaps :alias: emoji codes for
 * their Unicode form, then covers each [^x] footnote marker with a display span and a click span,
 * and appends the result to the visitor's builder. A quote marker becomes a fixed image, a marker
 * directly under a table cell becomes bracketed text, and any other marker becomes a circle or
 * rounded-rectangle badge. The chainable setters feed fields that are read on each visit.
 * indexSequence counts markers across all nodes of one render.
 */
package com.alipay.android.phone.myassistant.chat.markdown.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.alipay.android.phone.myassistant.chat.markdown.LinkClickedInterface;
import com.alipay.android.phone.myassistant.chat.markdown.MarkdownResourceIds;
import com.alipay.android.phone.myassistant.chat.markdown.image.CustomImageClickableSpan;
import com.alipay.android.phone.myassistant.chat.markdown.image.CustomImageSpan;
import com.alipay.android.phone.myassistant.chat.markdown.image.ImageClickableSpan;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.MarkdownProductStyles;
import io.noties.markwon.core.styles.FootnoteStyle;
import io.noties.markwon.emoji.Emoji;
import io.noties.markwon.emoji.EmojiManager;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.StyleUtils;
import io.noties.markwon.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.node.Text;

public class FootNodePlugin extends AbstractMarkwonPlugin {
    private static final String TAG = FootNodePlugin.class.getSimpleName();
    private final Context context;

    /**
     * 16dp in pixels: the quote image's width and height, and the line height passed to both badge
     * drawables.
     */
    private final int singleLineHeight;

    /**
     * Running count of footnote markers across all Text nodes of one render; ImageClickableSpan
     * receives it as its index.
     */
    private int indexSequence = 0;

    private LinkClickedInterface customClickListener;

    private String productType;

    /**
     * True only when productType is "AI_SEARCH"; it fixes the badge margin at 4dp and adds the
     * counter reset in processMarkdown.
     */
    private boolean isCubeCard = false;

    /**
     * Style map of the view (referStyle, customClickTag) and the product styles; both may be null.
     */
    private Map<String, Object> stylesForBuilder;

    private MarkdownProductStyles styles;

    public FootNodePlugin(Context context) {
        this.context = context;
        this.singleLineHeight = Utils.dpToPx(context, 16);
    }

    public FootNodePlugin(Context context, String productType) {
        this.context = context;
        this.productType = productType;
        this.isCubeCard = "AI_SEARCH".equals(productType);
        this.singleLineHeight = Utils.dpToPx(context, 16);
    }

    public FootNodePlugin setCustomClickListener(LinkClickedInterface listener) {
        this.customClickListener = listener;
        return this;
    }

    public FootNodePlugin setStylesForBuilder(Map<String, Object> stylesForBuilder) {
        this.stylesForBuilder = stylesForBuilder;
        return this;
    }

    public FootNodePlugin setStyles(MarkdownProductStyles styles) {
        this.styles = styles;
        return this;
    }

    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {
        builder.on(Text.class, (visitor, text) -> {
            // Step 1: Handle emoji replacement
            String originalText = text.getLiteral();
            Pattern emojiPattern = Pattern.compile(":(\\w+):");
            Matcher emojiMatcher = emojiPattern.matcher(originalText);
            StringBuilder sb = new StringBuilder();
            int lastEnd = 0;
            while (emojiMatcher.find()) {
                // Text between matches is copied unchanged; for example, "ok :smile: [^1]" keeps
                // "ok " and " [^1]" around the replaced code.
                sb.append(originalText, lastEnd, emojiMatcher.start());
                sb.append(getEmoji(emojiMatcher.group(1)));
                lastEnd = emojiMatcher.end();
            }
            sb.append(originalText, lastEnd, originalText.length());
            String textWithEmojis = sb.toString();

            // Step 2: Process footnotes
            Pattern footnotePattern = Pattern.compile("\\[\\^(.*?)]");
            Matcher footnoteMatcher = footnotePattern.matcher(textWithEmojis);
            // Footnotes are matched on the emoji-substituted text, so their offsets line up with
            // this builder. The raw "[^1]" characters stay in the text, and the spans only change
            // how they are shown.
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(textWithEmojis);

            Map<String, Object> stylesForBuilder = this.stylesForBuilder;
            // Read once per Text node from the style map; it supplies the left margin, the badge
            // shape and the rectangle badge's style.
            StyleUtils.TextDrawableStyle footnoteStyle = StyleUtils.footnoteStyle(context, stylesForBuilder);

            while (footnoteMatcher.find()) {
                int start = footnoteMatcher.start();
                int end = footnoteMatcher.end();
                // The lazy group stops at the first ']', so "[^12]" gives "12" and "[^]" gives an
                // empty label.
                String footnoteIndex = footnoteMatcher.group(1);
                int leftMargin;
                if (isCubeCard) {
                    leftMargin = Utils.dpToPx(context, 4);
                } else {
                    leftMargin = footnoteStyle.getLeftMargin();
                }
                MDLogger.d(TAG, "index = " + footnoteIndex);
                Drawable drawable;
                // Straight and curly double quotes both map to the quote image. If that resource
                // yields null, the bounds are skipped but the span is still set.
                if ("\"".equals(footnoteIndex) || "”".equals(footnoteIndex)) {
                    MDLogger.d(TAG, "get \" or ”" + " ");
                    drawable = context.getDrawable(MarkdownResourceIds.drawable.quotes_pic);
                    if (drawable != null) {
                        drawable.setBounds(leftMargin,
                            0,
                            leftMargin + singleLineHeight,
                            singleLineHeight);
                    }
                    spannableBuilder.setSpan(new CustomImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }  else {
                    // 判断该 span 是否位于 TableCell 中
                    if (text.getParent() instanceof TableCell) {
                        // 使用自定义 span 只设置文本
                        FootnoteInTableSpan textSpan = new FootnoteInTableSpan(footnoteIndex);
                        // The TableCell check looks only at the direct parent, so a marker nested
                        // in, for example, emphasis inside a cell still gets a badge.
                        spannableBuilder.setSpan(textSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // The rectangle path takes its style from StyleUtils. The circle path
                        // takes colours and sizes from the product FootnoteStyle, or uses its
                        // defaults when styles is null.
                        boolean isRect = footnoteStyle.getShape() == StyleUtils.TextDrawableShape.RECT;
                        FootnoteStyle footnoteStyle1 = null;
                        if (styles != null) {
                            footnoteStyle1 = styles.getFootnoteStyle();
                        }
                        if (isRect) {
                            drawable = RectTextDrawable.createDrawableByStyle(context, footnoteIndex, singleLineHeight, footnoteStyle);
                        } else {
                            drawable = CircleTextDrawable.createDrawable(context, footnoteIndex, singleLineHeight, visitor.configuration().theme(), footnoteStyle1);
                        }
                        // The bounds start at leftMargin rather than 0, which shifts the badge by
                        // that margin.
                        drawable.setBounds(leftMargin,
                            0,
                            leftMargin + drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                        spannableBuilder.setSpan(new CustomImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Every marker, including quote and table ones, gets a click span on the same
                // range. The custom span is used only when a custom click tag is configured and a
                // listener is set; it reports the label in a map with source "footnode" and tag
                // set to the label.
                if (StyleUtils.footnoteCustomClickTag(stylesForBuilder).isEmpty() || customClickListener == null) {
                    spannableBuilder.setSpan(new ImageClickableSpan(indexSequence, customClickListener, styles), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableBuilder.setSpan(new CustomImageClickableSpan(footnoteIndex, content -> {
                        if (customClickListener != null && content != null) {
                            HashMap<String, Object> data = new HashMap<String, Object>(4) {{
                                put("source", "footnode");
                                put("tag", content);
                            }};
                            customClickListener.onLinkClicked(data);
                        }
                    }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Incremented for every marker, so a [^1], a quote marker and a [^2] get indices
                // 0, 1 and 2.
                indexSequence++;
            }
            MDLogger.d("lwc", "spannable = " + spannableBuilder);
            visitor.builder().append(spannableBuilder);
        });
    }

    private String getEmoji(String emojiKey) {
        Emoji emoji = EmojiManager.getForAlias(emojiKey);
        // Unknown aliases are put back with their colons, so "a:b:c" stays unchanged unless "b" is
        // an emoji alias.
        return emoji != null ? emoji.getUnicode() : ":" + emojiKey + ":";
    }


    @Override
    public void beforeSetText(TextView textView, Spanned markdown) {
        // Restarts the footnote count each time text is set on a view, so indices begin at 0.
        indexSequence = 0;
    }

    @Override
    public String processMarkdown(String markdown) {
        // For AI_SEARCH the count is also reset while the markdown is processed, before any node
        // is visited.
        if (isCubeCard) {
            indexSequence = 0;
        }
        return super.processMarkdown(markdown);
    }
}
