/*
 * Adds paragraph spacing taken from inline HTML to Markwon block output. blockStart only makes
 * sure a block begins on a new line. blockEnd looks at the next sibling node. If that node starts
 * with inline HTML holding a "para-space-before" value in rpx, it appends one non-breaking space.
 * That space carries a line-height span of the converted pixel size.
 */
package com.alipay.android.phone.myassistant.chat.markdown.code;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.utils.MDLogger;
import io.noties.markwon.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.HtmlInline;
import org.commonmark.node.Node;

class BlockHandlerNoAdditionalNewLines implements MarkwonVisitor.BlockHandler {
    private final int height;
    private final Context context;

    public BlockHandlerNoAdditionalNewLines(Context context, int height) {
        this.height = height;
        this.context = context;
    }

    @Override
    public void blockStart(MarkwonVisitor visitor, Node node) {
        visitor.ensureNewLine();
    }

    @Override
    public void blockEnd(MarkwonVisitor visitor, Node node) {

        // LineHeightSpan.Standard exists only from API 29 (Q), so on older devices no spacing is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Node nextNode = node.getNext();
                // Spacing is added only when the next sibling's first child is inline HTML, for
                // example a literal such as "para-space-before: 24rpx".
                if (nextNode == null || !(nextNode.getFirstChild() instanceof HtmlInline)) {
                    return;
                }
                HtmlInline htmlInline = (HtmlInline) nextNode.getFirstChild();
                //parse custom space
                Pattern pattern = Pattern.compile("para-space-before\\s*:\\s*(\\d+)rpx");
                Matcher matcher = pattern.matcher(htmlInline.getLiteral());
                if (!matcher.find()) {
                    return;
                }
                // For the literal "para-space-before : 24rpx" the captured group is "24"; the
                // regex allows whitespace around the colon.
                String value = matcher.group(1);
                if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
                    return;
                }

                // Any parse or conversion failure lands in the catch below and is logged, leaving
                // the output unchanged.
                int px = (int) Utils.rpxToPx(Float.parseFloat(value), context);
                final int start = visitor.length();
                // append non-breaking space carrying the line height span
                visitor.builder().append('\u00A0');
                // The span covers from start to the builder's current length, which is just the
                // one appended character.
                visitor.setSpans(start, new LineHeightSpan.Standard(px));
            } catch (Exception e) {
                MDLogger.e("BlockHandlerNoAdditionalNewLines", "Parse custom space error: " + e.getMessage());
            }
        }
    }
}
