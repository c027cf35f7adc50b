/*
 * Re-exports the module's generated resource ids under a public api package, grouped by resource
 * type in the same nested classes as R, so callers can reference ids without touching R directly.
 * Each field is a plain static int or array copied from R when its nested class is initialized;
 * nothing here computes or owns a value of its own.
 */
package com.mpaas.markdown.adapter.api;

import com.mpaas.markdown.adapter.R;

public final class O {

    public static final class attr {
        /**
         * These fields are not final, so each holds the value R had when this nested class was
         * first loaded; a later assignment to the R field is not seen here, and neither side is a
         * compile-time constant.
         */
        public static int jlmv_alignHorizontal = R.attr.jlmv_alignHorizontal;
        public static int jlmv_alignVertical = R.attr.jlmv_alignVertical;
        public static int jlmv_background = R.attr.jlmv_background;
        public static int jlmv_latex = R.attr.jlmv_latex;
        public static int jlmv_textColor = R.attr.jlmv_textColor;
        public static int jlmv_textSize = R.attr.jlmv_textSize;
    }

    public static final class color {
        public static int white = R.color.white;
    }

    public static final class dimen {
        public static int chat_bubble_paddingH = R.dimen.chat_bubble_paddingH;
    }

    public static final class drawable {
        public static int bg_shape_ffffffff_12 = R.drawable.bg_shape_ffffffff_12;
        public static int chat_span_poi = R.drawable.chat_span_poi;
        public static int chat_span_related_entity = R.drawable.chat_span_related_entity;
        public static int default_placeholderdefault = R.drawable.default_placeholderdefault;
        public static int ic_triangle = R.drawable.ic_triangle;
        public static int icon_table_copy = R.drawable.icon_table_copy;
        public static int icon_table_magnify = R.drawable.icon_table_magnify;
        public static int icon_table_magnify_light = R.drawable.icon_table_magnify_light;
        public static int ma_wait_loading = R.drawable.ma_wait_loading;
        public static int quotes_pic = R.drawable.quotes_pic;
    }

    /**
     * View and tag ids are mirrored one to one; each name matches its R counterpart, so a lookup
     * through either class yields the same id.
     */
    public static final class id {
        public static int back = R.id.back;
        public static int center = R.id.center;
        public static int end = R.id.end;
        public static int horizontalRecyclerView = R.id.horizontalRecyclerView;
        public static int iv_bottom_icon = R.id.iv_bottom_icon;
        public static int iv_top_icon = R.id.iv_top_icon;
        public static int markdown_need_animation = R.id.markdown_need_animation;
        public static int markdown_original_text = R.id.markdown_original_text;
        public static int markwon_drawables_scheduler = R.id.markwon_drawables_scheduler;
        public static int markwon_drawables_scheduler_last_text_hashcode = R.id.markwon_drawables_scheduler_last_text_hashcode;
        public static int markwon_tables_scheduler = R.id.markwon_tables_scheduler;
        public static int mk_textView = R.id.mk_textView;
        public static int pop_card_tip_container = R.id.pop_card_tip_container;
        public static int recyclerView = R.id.recyclerView;
        public static int rl_root = R.id.rl_root;
        public static int start = R.id.start;
    }

    public static final class layout {
        public static int activity_magnify_table = R.layout.activity_magnify_table;
        public static int item_markdown_content = R.layout.item_markdown_content;
        public static int item_markdown_text = R.layout.item_markdown_text;
        public static int pop_card_tip = R.layout.pop_card_tip;
    }

    public static final class raw {
        public static int emojis = R.raw.emojis;
    }

    public static final class string {
        public static int back = R.string.back;
    }

    public static final class styleable {
        /**
         * Copies the array reference, not its elements, so this and R.styleable.JLatexMathView are
         * the same array object and a write to one element shows through both.
         */
        public static int[] JLatexMathView = R.styleable.JLatexMathView;
        /**
         * The index fields below select a position in that array and in any TypedArray obtained
         * with it; their order here differs from R, which is harmless because each value is taken
         * from the R field of the same name, e.g. the latex index resolves to 3.
         */
        public static int JLatexMathView_jlmv_latex = R.styleable.JLatexMathView_jlmv_latex;
        public static int JLatexMathView_jlmv_textSize = R.styleable.JLatexMathView_jlmv_textSize;
        public static int JLatexMathView_jlmv_textColor = R.styleable.JLatexMathView_jlmv_textColor;
        public static int JLatexMathView_jlmv_background = R.styleable.JLatexMathView_jlmv_background;
        public static int JLatexMathView_jlmv_alignVertical = R.styleable.JLatexMathView_jlmv_alignVertical;
        public static int JLatexMathView_jlmv_alignHorizontal = R.styleable.JLatexMathView_jlmv_alignHorizontal;
    }
}
