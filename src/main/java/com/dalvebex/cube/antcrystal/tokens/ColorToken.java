/*
 * Declares the colour tokens by name only, as enum constants with no fields. The colour of a token
 * therefore comes entirely from whatever code maps these constants to values.
 */
package com.dalvebex.cube.antcrystal.tokens;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The colour tokens a card template names; DefaultColorTokenFilter gives each its light and
 * dark colour.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public enum ColorToken {
    COLOR_BRAND1,
    COLOR_BRAND2,
    COLOR_YELLOW,
    COLOR_GREEN,
    COLOR_RED,
    COLOR_WHITE,
    COLOR_BLACK,
    COLOR_TEXT_PRIMARY,
    COLOR_TEXT_SECONDARY,
    COLOR_TEXT_ASSIST,
    COLOR_TEXT_WEAK,
    COLOR_BORDER,
    COLOR_BACKGROUND,
    COLOR_BACKGROUND2,
    COLOR_CARD,
    COLOR_CARD2,
    COLOR_STATUS_BAR,
    COLOR_CARD_PRESS,
    COLOR_WHITE_CHANGE,
    COLOR_BLACK_CHANGE,
    COLOR_TEXT_PRIMARY_REVERSE,
    COLOR_ORANGE,
    COLOR_LINK,
    COLOR_WATHET,
    COLOR_GREY_CARD,
    COLOR_BLACK_CARD,
    COLOR_WHITE_CARD,
    COLOR_WHITE_DYNAMIC,
    COLOR_BORDER_BG,
    /**
     * Inserting a constant in the middle of the list shifts the ordinal of every constant after
     * it. That matters to any code that stores or compares ordinals rather than names.
     */
    COLOR_BORDER_GREYCARD
}
