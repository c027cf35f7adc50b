/*
 * Packs a chat list item's display kind into one int with four fields, high to low: direction in
 * bits 30-31, layout in bits 24-29, render engine in bits 16-23 and section in bits 8-15, plus an
 * extra section byte in bits 0-7. Each setter masks its argument to the field width and clears
 * only its own field, so setters can be chained in any order, and the getters shift and mask the
 * same way. Predefined instances with their int values cover the common items, and string
 * constants name the template types the server sends.
 */
package com.mpaas.ai.kernel.model;

public class ViewType {
    /**
     * 方向：高位0-1号bit 00 居左 01居右 10 上下占满
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    /**
     * DIRECTION_FULL fills bit 31, so every value packed with it is a negative int.
     */
    public static final int DIRECTION_FULL = 0x2;

    /**
     * 布局：2-7号bit 000000 单一 000001 上下 000010 绝对位置 000011 轮播 1xxxxx 保留
     */
    public static final int LAYOUT_SINGLE = 0;
    public static final int LAYOUT_GRID = 0x1;
    public static final int LAYOUT_ABSOLUTE = 0x2;
    public static final int LAYOUT_SWIPER = 0x3;

    /**
     * 渲染引擎： 8-15号bit 00000000 文本 00000001 Cube 00000010 图表ECharts 1xxxxxxx 保留
     * 00000011 特效Lottie 00000100 视频 00000101 地图 00000110 变幻气泡顶部 00000111 变幻气泡底部
     */
    public static final int RENDER_TEXT = 0;
    public static final int RENDER_CUBE = 0x1;
    public static final int RENDER_CHART = 0x2;
    public static final int RENDER_EFFECT = 0x3;
    public static final int RENDER_VIDEO = 0x4;
    public static final int RENDER_MAP = 0x5;
    public static final int RENDER_BUBBLE_TOP_VIEW = 0x6;
    public static final int RENDER_BUBBLE_BOTTOM_VIEW = 0x7;

    /**
     * 独立组件: 16-23 00000000 底部 00000001 标题 00000010 待机加载 00000011 区块分割 00000100 history分割

     * */
    public static final int SECTION_FOOTER = 0;
    public static final int SECTION_HEADER = 0x1;
    public static final int SECTION_LOADING = 0x2;
    public static final int SECTION_DIVIDER = 0x3;
    public static final int SECTION_HISTORY_DIVIDER = 0x4;
    public static final int SECTION_TIPS = 0x5;
    public static final int SECTION_FEEDBACK = 0x6;
    public static final int SECTION_ERROR = 0x7;
    public static final int SECTION_WELCOME = 0x8;
    public static final int SECTION_SUG = 0x9;
    public static final int SECTION_THINKING_PLAN = 0xa; // 计划区域
    public static final int SECTION_WITHDRAWAL = 0xc;
    public static final int SECTION_INTERCEPT = 0xd;
    public static final int SECTION_TASK = 0xe;
    public static final int SECTION_DEEP_THINKING = 0xf;

    /**
     * 二级独立组件: 24-31
     */

    /**
     * 聊天文本
     */
    public static final ViewType TEXT_QUERY = new ViewType().setDirection(DIRECTION_RIGHT)
            .setRenderEngine(RENDER_TEXT); // 右侧
    /**
     * Computed during class initialization, in textual order, from the instance just above:
     * direction 1 shifted left by 30 gives 0x40000000.
     */
    public static final int TEXT_QUERY_INT = TEXT_QUERY.getViewType();
    public static final ViewType TEXT_RESP = new ViewType().setDirection(DIRECTION_LEFT).setRenderEngine(RENDER_TEXT);

    /**
     * Every field of TEXT_RESP is zero, so its int is 0, the same value as FOOTER_INT.
     */
    public static final int TEXT_RESP_INT = TEXT_RESP.getViewType();
    public static final ViewType BUBBLE_TOP = new ViewType().setDirection(DIRECTION_LEFT)
            .setRenderEngine(RENDER_BUBBLE_TOP_VIEW);

    /**
     * Render engine 6 gives 0x00060000; getRenderEngineName has no case for 6 or 7, so both bubble
     * types print as Unknown.
     */
    public static final int BUBBLE_TOP_INT = BUBBLE_TOP.getViewType();
    public static final ViewType BUBBLE_BOTTOM = new ViewType().setDirection(DIRECTION_LEFT)
            .setRenderEngine(RENDER_BUBBLE_BOTTOM_VIEW);

    public static final int BUBBLE_BOTTOM_INT = BUBBLE_BOTTOM.getViewType();
    /**
     * Puts 0xa in the section byte, giving 0x00000A00, which getSectionName reports as Unknown.
     */
    public static final ViewType THINKING_PLAN = new ViewType().setDirection(DIRECTION_LEFT)
            .setSection(SECTION_THINKING_PLAN);
    public static final int THINKING_PLAN_INT = THINKING_PLAN.getViewType();
    /**
     * 聊天Cube
     */
    public static final ViewType CUBE_RESP = new ViewType().setDirection(DIRECTION_LEFT).setRenderEngine(RENDER_CUBE);
    /**
     * Render engine 1 in bits 16-23 gives 0x00010000, or 65536.
     */
    public static final int CUBE_RESP_INT = CUBE_RESP.getViewType();

    public static final ViewType FOOTER = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_FOOTER);
    public static final int FOOTER_INT = FOOTER.getViewType();

    public static final ViewType HEADER = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_HEADER);
    public static final int HEADER_INT = HEADER.getViewType();

    public static final ViewType LOADING = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_LOADING);
    public static final int LOADING_INT = LOADING.getViewType();

    public static final ViewType DIVIDER = new ViewType().setDirection(DIRECTION_FULL).setSection(SECTION_DIVIDER);
    /**
     * 2 << 30 is 0x80000000 and section 3 adds 0x300, so DIVIDER_INT is 0x80000300, which is
     * -2147482880.
     */
    public static final int DIVIDER_INT = DIVIDER.getViewType();

    public static final ViewType HISTORY_DIVIDER = new ViewType().setDirection(DIRECTION_FULL)
            .setSection(SECTION_HISTORY_DIVIDER);
    public static final int HISTORY_DIVIDER_INT = HISTORY_DIVIDER.getViewType();

    public static final ViewType TIPS = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_TIPS);
    public static final int TIPS_INT = TIPS.getViewType();

    public static final ViewType FEEDBACK = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_FEEDBACK);
    public static final int FEEDBACK_INT = FEEDBACK.getViewType();

    public static final ViewType ERROR = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_ERROR);
    public static final int ERROR_INT = ERROR.getViewType();

    public static final ViewType WELCOME = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_WELCOME);
    public static final int WELCOME_INT = WELCOME.getViewType();

    public static final ViewType SUG = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_SUG);
    /**
     * Sections 9 and above, as in SUG, WITHDRAWAL and DEEP_THINKING, fall outside getSectionName's
     * cases and print as Unknown.
     */
    public static final int SUG_INT = SUG.getViewType();

    public static final ViewType WITHDRAWAL = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_WITHDRAWAL);
    public static final int WITHDRAWAL_INT = WITHDRAWAL.getViewType();

    public static final ViewType INTERCEPT = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_INTERCEPT);
    public static final int INTERCEPT_INT = INTERCEPT.getViewType();

    public static final ViewType TASK = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_TASK);
    public static final int TASK_INT = TASK.getViewType();

    public static final ViewType DEEP_THINKING = new ViewType().setDirection(DIRECTION_LEFT).setSection(SECTION_DEEP_THINKING);
    public static final int DEEP_THINKING_INT = DEEP_THINKING.getViewType();

    /**
     * CUBE端模板类型(服务端对话类型)
     */
    public static final String SERVER_TEXT_RESP = "TEXT";
    public static final String SERVER_CUBE_RESP = "CARD";

    /**
     * All template names from here on except ACTION_SUGGEST are case labels in
     * SectionParseManage's string switches, so they must remain compile-time constant strings.
     */
    public static final String CONTENT_START = "CONTENT_START";

    public static final String CONTENT_END = "CONTENT_END";

    public static final String COT_START = "COT_START";

    public static final String COT_END = "COT_END";

    public static final String HORSE_RIDE_THINKING_START = "HORSE_RIDE_THINKING_START";

    public static final String HORSE_RIDE_THINKING_END = "HORSE_RIDE_THINKING_END";

    public static final String HORSE_RIDE_THINKING = "HORSE_RIDE_THINKING";

    public static final String HORSE_RIDE_PLAN = "HORSE_RIDE_PLAN";

    public static final String ACTION_FORBIDDEN = "FORBIDDEN";

    public static final String ACTION_SUGGEST = "SUG";

    public static final String ACTION_TASK = "TASK";

    /**
     * Starts at 0, which reads as left direction, single layout, text engine, footer section and
     * extra section 0.
     */
    private int viewType = 0;

    public ViewType setDirection(int direction) {
        // (direction & 0x3) << 30 places two bits at the top, and 0x3fffffff keeps the lower 30
        // bits, so an earlier engine or section survives. Example: setDirection(1) on 0x00010000
        // gives 0x40010000.
        viewType = (direction & 0x3) << 30 | (viewType & 0x3fffffff);
        return this;
    }

    public ViewType setLayout(int layout) {
        // 0xc0ffffff keeps the direction and the low 24 bits; a layout above 0x3f loses its high
        // bits to the mask.
        viewType = (layout & 0x3f) << 24 | (viewType & 0xc0ffffff);
        return this;
    }

    public ViewType setRenderEngine(int renderEngine) {
        // Example: setRenderEngine(0x101) keeps only 0x01 and writes 0x00010000, leaving the other
        // fields intact.
        viewType = (renderEngine & 0xff) << 16 | (viewType & 0xff00ffff);
        return this;
    }

    public ViewType setSection(int section) {
        // Mask 0xffff00ff clears only bits 8-15; SECTION_DEEP_THINKING 0xf becomes 0x00000F00.
        viewType = (section & 0xff) << 8 | (viewType & 0xffff00ff);
        return this;
    }

    public ViewType setExtSection(int section) {
        // No shift: the extra section owns the low byte, and mask 0xffffff00 keeps the other three
        // fields.
        viewType = (section & 0xff) | (viewType & 0xffffff00);
        return this;
    }

    public ViewType setViewType(int viewType) {
        // Replaces all fields at once, which rebuilds a ViewType from a stored int such as
        // CUBE_RESP_INT.
        this.viewType = viewType;
        return this;
    }

    public int getViewType() {
        return viewType;
    }

    public int getDirection() {
        // The arithmetic shift copies the sign bit into the upper bits, so the & 0x3 is needed:
        // 0x80000300 >> 30 is -2, and masking gives 2, DIRECTION_FULL.
        return (viewType >> 30) & 0x3;
    }

    public boolean isLeft(){
        return getDirection() == DIRECTION_LEFT;
    }

    public boolean isRight(){
        return getDirection() == DIRECTION_RIGHT;
    }

    public boolean isFull(){
        return getDirection() == DIRECTION_FULL;
    }

    public int getLayout() {
        // Masking with 0x3f drops the direction bits that the shift brings down with the layout.
        return (viewType >> 24) & 0x3f;
    }

    public String getLayoutName() {
        // Only layouts 0-3 have names; values 4-63 return Unknown.
        switch (getLayout()) {
            case LAYOUT_SINGLE:
                return "Single";
            case LAYOUT_GRID:
                return "Grid";
            case LAYOUT_ABSOLUTE:
                return "Absolute";
            case LAYOUT_SWIPER:
                return "Swiper";
        }
        return "Unknown";
    }

    public int getRenderEngine() {
        // Example: 0x40010000 >> 16 is 0x4001, and & 0xff leaves 1, the Cube engine.
        return (viewType >> 16) & 0xff;
    }

    public String getRenderEngineName() {
        switch (getRenderEngine()) {
            case RENDER_TEXT:
                return "Text";
            case RENDER_CUBE:
                return "Cube";
            case RENDER_CHART:
                return "Chart";
            case RENDER_EFFECT:
                return "Effect";
            case RENDER_VIDEO:
                return "Video";
            case RENDER_MAP:
                return "Map";
        }
        return "Unknown";
    }

    public int getSection() {
        return (viewType >> 8) & 0xff;
    }

    public String getSectionName() {
        switch (getSection()) {
            case SECTION_FOOTER:
                return "Footer";
            case SECTION_HEADER:
                return "Header";
            case SECTION_LOADING:
                return "Loading";
            case SECTION_DIVIDER:
                return "Divider";
            case SECTION_HISTORY_DIVIDER:
                return "HistoryDivider";
            case SECTION_TIPS:
                return "Tips";
            case SECTION_FEEDBACK:
                return "Feedback";
            case SECTION_ERROR:
                return "Error";
            case SECTION_WELCOME:
                return "Welcome";
        }
        return "Unknown";
    }

    public int getExtSection() {
        return viewType & 0xff;
    }

    /**
     * Compares only the low byte, so an argument outside 0-255 never matches.
     */
    public boolean isExtSection(int extSection) {
        return getExtSection() == extSection;
    }

    @Override
    public String toString() {
        return "ViewType{" +
                "viewType=" + Integer.toBinaryString(viewType) +
                ", direction=" + getDirection() +
                ", layout=" + getLayoutName() +
                ", renderEngine=" + getRenderEngineName() +
                ", section=" + getSectionName() +
                ", extSection=" + getExtSection() +
                '}';
    }

}
