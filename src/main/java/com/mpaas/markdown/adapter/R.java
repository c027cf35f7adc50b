package com.mpaas.markdown.adapter;

public final class R {

    public static final class attr {
        public static int jlmv_alignHorizontal = 2130772885;
        public static int jlmv_alignVertical = 2130772886;
        public static int jlmv_background = 2130772887;
        public static int jlmv_latex = 2130772888;
        public static int jlmv_textColor = 2130772889;
        public static int jlmv_textSize = 2130772890;

        private attr() {
        }
    }

    public static final class color {
        public static int white = 2131100747;

        private color() {
        }
    }

    public static final class dimen {
        public static int chat_bubble_paddingH = 2131165418;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_shape_ffffffff_12 = 2131230967;
        public static int chat_span_poi = 2131231031;
        public static int chat_span_related_entity = 2131231032;
        public static int default_placeholderdefault = 2131231072;
        public static int ic_triangle = 2131231544;
        public static int icon_table_copy = 2131231573;
        public static int icon_table_magnify = 2131231574;
        public static int icon_table_magnify_light = 2131231575;
        public static int ma_wait_loading = 2131231640;
        public static int quotes_pic = 2131231797;

        private drawable() {
        }
    }

    public static final class id {
        public static int back = 2131361967;
        public static int center = 2131362085;
        public static int end = 2131362293;
        public static int horizontalRecyclerView = 2131362720;
        public static int iv_bottom_icon = 2131362856;
        public static int iv_top_icon = 2131362905;
        public static int markdown_need_animation = 2131363033;
        public static int markdown_original_text = 2131363034;
        public static int markwon_drawables_scheduler = 2131363035;
        public static int markwon_drawables_scheduler_last_text_hashcode = 2131363036;
        public static int markwon_tables_scheduler = 2131363037;
        public static int mk_textView = 2131363085;
        public static int pop_card_tip_container = 2131363252;
        public static int recyclerView = 2131363323;
        public static int rl_root = 2131363369;
        public static int start = 2131363488;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_magnify_table = 2131558463;
        public static int item_markdown_content = 2131558684;
        public static int item_markdown_text = 2131558685;
        public static int pop_card_tip = 2131558800;

        private layout() {
        }
    }

    public static final class raw {
        public static int emojis = 2131820548;

        private raw() {
        }
    }

    public static final class string {
        public static int back = 2131886206;

        private string() {
        }
    }

    public static final class styleable {
        public static int[] JLatexMathView = {2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498};
        public static int JLatexMathView_jlmv_alignHorizontal = 0;
        public static int JLatexMathView_jlmv_alignVertical = 1;
        public static int JLatexMathView_jlmv_background = 2;
        public static int JLatexMathView_jlmv_latex = 3;
        public static int JLatexMathView_jlmv_textColor = 4;
        public static int JLatexMathView_jlmv_textSize = 5;

        private styleable() {
        }
    }

    private R() {
    }
}
