/*
 * Styles and decorates a markdown heading: as a metric-affecting span it sets bold, size and color
 * on the paint for both measuring and drawing, and as a leading-margin span it draws a rule under
 * level 1 and 2 headings. Text style comes from a registered HeadingSetting when one exists,
 * otherwise from the Markwon theme for the heading's level, while the rule's look always comes
 * from the theme.
 */
package com.mpaas.markdown.adapter.heading;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;

import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class MaHeadingSpan extends MetricAffectingSpan implements LeadingMarginSpan {
    private final int level;
    private final Paint paint;
    private final Rect rect;
    private final MarkwonTheme theme;

    /**
     * A zero margin keeps heading text unindented; the margin hook is used only to draw.
     */
    @Override // android.text.style.LeadingMarginSpan
    public int getLeadingMargin(boolean first) {
        return 0;
    }

    public MaHeadingSpan(MarkwonTheme theme, int level) {
        this.rect = new Rect();
        this.paint = new Paint(1);
        this.theme = theme;
        this.level = level;
    }

    @Override // android.text.style.CharacterStyle
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    /**
     * The setting is looked up on every measure and draw, so registering or removing it takes
     * effect on the next layout pass; when present it applies one style to every level.
     */
    private void apply(TextPaint textPaint) {
        HeadingSetting headingSetting = (HeadingSetting) MarkdownSettingManager.getInstance().getSetting("HeadingSetting");
        if (headingSetting != null) {
            applyHeadingTextStyle(textPaint, headingSetting);
        } else {
            this.theme.applyHeadingTextStyle(textPaint, this.level);
        }
    }

    public void applyHeadingTextStyle(Paint paint, HeadingSetting headingSetting) {
        paint.setFakeBoldText(headingSetting.getHeadingText().isBold());
        paint.setTextSize(headingSetting.getHeadingText().getTextSize());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(headingSetting.getHeadingText().getTextColor()));
    }

    @Override // android.text.style.LeadingMarginSpan
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        int right;
        int left;
        int headingLevel = this.level;
        // Only level 1 and 2 headings draw a break line under their last line
        if ((headingLevel == 1 || headingLevel == 2) && LeadingMarginUtils.selfEnd(end, text, this)) {
            // Work on a copy in the reused field so the break style never leaks into the paint
            // that draws the text.
            this.paint.set(paint);
            this.theme.applyHeadingBreakStyle(this.paint);
            float strokeWidth = this.paint.getStrokeWidth();
            if (strokeWidth > 0.0f) {
                // Rounds to the nearest pixel: bottom 100 and stroke 2 give top 98, while stroke
                // 1.3 gives 99.2, so 99.
                int lineTop = (int) ((bottom - strokeWidth) + 0.5f);
                if (dir > 0) {
                    right = canvas.getWidth();
                    left = x;
                } else {
                    right = x;
                    left = x - canvas.getWidth();
                }
                this.rect.set(left, lineTop, right, bottom);
                canvas.drawRect(this.rect, this.paint);
            }
        }
    }

    public int getLevel() {
        return this.level;
    }
}
