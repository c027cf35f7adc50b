/*
 * Supplies the three spans for HTML definition lists: the whole list is indented by a fixed
 * margin, terms are made bold, and descriptions get a wider margin. Both margins are plain pixel
 * counts, not scaled by screen density, and neither span draws anything in the margin.
 */
package io.noties.markwon.html.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

public class DefinitionListSpan implements LeadingMarginSpan {

    /**
     * Pixels. Android adds up the leading margins of every LeadingMarginSpan covering a paragraph,
     * so a description inside a list ends up 24 + 48 = 72 pixels in.
     */
    private static final int MARGIN = 24;

    @Override
    public int getLeadingMargin(boolean first) {
        return MARGIN;
    }

    /**
     * Left empty, so the margin is blank space only.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

    }

    public static class TermSpan extends StyleSpan {
        public TermSpan() {
            super(Typeface.BOLD);
        }
    }

    public static class DescriptionSpan implements LeadingMarginSpan {

        /**
         * Applied to the first line and every wrapped line alike, since getLeadingMargin ignores
         * first.
         */
        private static final int DESCRIPTION_MARGIN = 48;

        @Override
        public int getLeadingMargin(boolean first) {
            return DESCRIPTION_MARGIN;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }
    }
}
