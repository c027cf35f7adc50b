/*
 * Re-exports Android resource identifiers from the markdown adapter library's generated R class,
 * so code in this package can refer to them under its own class name. Each nested class mirrors
 * one R resource category and copies the matching values in its own static initializer. The JVM
 * runs that initializer the first time a field of that nested class is read. The fields are
 * public, static and not final, so their values are read at runtime rather than inlined as
 * compile-time constants. They therefore cannot serve as switch case labels, and any assignment to
 * one changes what every later reader sees.
 */
package com.alipay.android.phone.myassistant.chat.markdown;

import com.mpaas.markdown.adapter.R;

/**
 * Holds no instance state. Each nested category is initialized on its own, so reading a layout id
 * does not load the id, drawable or styleable holders.
 */
public final class MarkdownResourceIds {

    /**
     * Layout resource ids for inflating views. Each field takes the value of the R.layout entry
     * with the same name.
     */
    public static final class layout {
        public static int item_markdown_text;
        public static int activity_magnify_table;
        public static int item_markdown_content;
        public static int pop_card_tip;

        static {
            item_markdown_text = R.layout.item_markdown_text;
            activity_magnify_table = R.layout.activity_magnify_table;
            item_markdown_content = R.layout.item_markdown_content;
            pop_card_tip = R.layout.pop_card_tip;
        }
    }

    /**
     * View ids copied from R.id. Lookups such as findViewById need these to match the ids declared
     * in the library's layouts, which holds because each value comes straight from R.
     */
    public static final class id {
        public static int markdown_need_animation;
        public static int markdown_original_text;
        public static int markwon_drawables_scheduler;
        public static int markwon_drawables_scheduler_last_text_hashcode;
        public static int markwon_tables_scheduler;
        public static int mk_textView;
        public static int pop_card_tip_container;
        public static int start;
        public static int end;
        public static int center;
        public static int recyclerView;
        public static int horizontalRecyclerView;
        public static int back;
        public static int iv_top_icon;
        public static int iv_bottom_icon;
        public static int rl_root;

        static {
            markdown_need_animation = R.id.markdown_need_animation;
            markdown_original_text = R.id.markdown_original_text;
            markwon_drawables_scheduler = R.id.markwon_drawables_scheduler;
            markwon_drawables_scheduler_last_text_hashcode = R.id.markwon_drawables_scheduler_last_text_hashcode;
            markwon_tables_scheduler = R.id.markwon_tables_scheduler;
            mk_textView = R.id.mk_textView;
            pop_card_tip_container = R.id.pop_card_tip_container;
            // These generic names copy the library's R.id entries of the same name; like the other
            // fields here, they are only integer ids.
            start = R.id.start;
            end = R.id.end;
            center = R.id.center;
            recyclerView = R.id.recyclerView;
            horizontalRecyclerView = R.id.horizontalRecyclerView;
            back = R.id.back;
            iv_top_icon = R.id.iv_top_icon;
            iv_bottom_icon = R.id.iv_bottom_icon;
            rl_root = R.id.rl_root;
        }
    }

    public static final class drawable {
        public static int chat_span_poi;
        public static int chat_span_related_entity;
        public static int default_placeholderdefault;
        public static int icon_table_magnify;
        public static int icon_table_magnify_light;
        public static int icon_table_copy;
        public static int bg_shape_ffffffff_12;
        public static int quotes_pic;
        public static int ic_triangle;

        static {
            chat_span_poi = R.drawable.chat_span_poi;
            chat_span_related_entity = R.drawable.chat_span_related_entity;
            default_placeholderdefault = R.drawable.default_placeholderdefault;
            icon_table_magnify = R.drawable.icon_table_magnify;
            icon_table_magnify_light = R.drawable.icon_table_magnify_light;
            icon_table_copy = R.drawable.icon_table_copy;
            bg_shape_ffffffff_12 = R.drawable.bg_shape_ffffffff_12;
            quotes_pic = R.drawable.quotes_pic;
            ic_triangle = R.drawable.ic_triangle;
        }
    }

    /**
     * A dimension resource id. It is only the id, so the pixel size still has to be resolved
     * through Resources at runtime.
     */
    public static final class dimen {
        public static int chat_bubble_paddingH;

        static {
            chat_bubble_paddingH = R.dimen.chat_bubble_paddingH;
        }
    }

    public static final class color {
        public static int white;

        static {
            white = R.color.white;
        }
    }

    public static final class string {
        public static int back;

        static {
            back = R.string.back;
        }
    }

    /**
     * Raw resource id, suitable for opening the underlying file as a stream through Resources.
     */
    public static final class raw {
        public static int emojis;

        static {
            emojis = R.raw.emojis;
        }
    }

    /**
     * Attribute resource ids for the jlmv_ attributes. Their positions inside the JLatexMathView
     * array below are given by the styleable index fields.
     */
    public static final class attr {
        public static int jlmv_latex;
        public static int jlmv_textSize;
        public static int jlmv_textColor;
        public static int jlmv_background;
        public static int jlmv_alignHorizontal;
        public static int jlmv_alignVertical;

        static {
            jlmv_latex = R.attr.jlmv_latex;
            jlmv_textSize = R.attr.jlmv_textSize;
            jlmv_textColor = R.attr.jlmv_textColor;
            jlmv_background = R.attr.jlmv_background;
            jlmv_alignHorizontal = R.attr.jlmv_alignHorizontal;
            jlmv_alignVertical = R.attr.jlmv_alignVertical;
        }
    }

    public static final class styleable {
        public static int JLatexMathView_jlmv_latex;
        public static int JLatexMathView_jlmv_textSize;
        public static int JLatexMathView_jlmv_textColor;
        public static int JLatexMathView_jlmv_background;
        public static int JLatexMathView_jlmv_alignHorizontal;
        public static int JLatexMathView_jlmv_alignVertical;
        /**
         * The attribute array is assigned by reference, so this field and
         * R.styleable.JLatexMathView share one array object. The JLatexMathView_* ints are indexes
         * into it, used to read values from the TypedArray that obtainStyledAttributes returns.
         */
        public static int[] JLatexMathView;

        static {
            JLatexMathView = R.styleable.JLatexMathView;
            JLatexMathView_jlmv_latex = R.styleable.JLatexMathView_jlmv_latex;
            JLatexMathView_jlmv_textSize = R.styleable.JLatexMathView_jlmv_textSize;
            JLatexMathView_jlmv_textColor = R.styleable.JLatexMathView_jlmv_textColor;
            JLatexMathView_jlmv_background = R.styleable.JLatexMathView_jlmv_background;
            // The two alignment indexes are assigned in a different order from their declarations.
            // This has no effect, because each field is copied from R independently.
            JLatexMathView_jlmv_alignVertical = R.styleable.JLatexMathView_jlmv_alignVertical;
            JLatexMathView_jlmv_alignHorizontal = R.styleable.JLatexMathView_jlmv_alignHorizontal;
        }
    }
}
