/*
 * Holds the default light and dark color tokens as two string-to-int maps keyed by ColorToken enum
 * names, both filled once by the constructor. getColor and getDarkColor read single entries and
 * fall back to 0 for unknown names. updateColorMap and updateDarkColorMap add or replace entries.
 * getColorMap and getDarkColorMap hand out the maps themselves, which CKThemeUtils pushes to
 * native code when no override map is set, so entry updates reach that next push.
 */
package com.dalvebex.cube.antcrystal.tokens;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.third.LogCatLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认支持的颜色Token Filter
 *
 * @Classname: DefaultColorTokenFilter
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class DefaultColorTokenFilter {
    private static final String TAG = "DefaultColorTokenFilter";

    /**
     * Light-mode tokens; public and returned by reference from getColorMap, so any writer,
     * including updateColorMap, changes what later readers and native pushes see.
     */
    public Map<String, Integer> mColorMap = new HashMap<>();

    /**
     * Dark-mode counterpart of mColorMap; initToken fills it with the same 30 token names as the
     * light map.
     */
    public Map<String, Integer> mDarkColorMap = new HashMap<>();

    /**
     * Returns the class log tag, the same string used on every log line here.
     */
    public String getName() {
        return TAG;
    }


    /**
     * Fills both maps during construction, so every getter sees complete maps as soon as the
     * object exists.
     */
    public DefaultColorTokenFilter(Context context) {
        initToken(context);
    }

    private void initToken(Context context) {
        // All puts run in order inside one try, so if one threw, the catch would log it and the
        // maps would keep only the entries made before it; the constructor never throws from here.
        try {
            //Light Mode
            mColorMap.put(ColorToken.COLOR_BRAND1.name(), -15304705);
            // Keys are the enum constants' name(), so lookups must use that exact uppercase
            // string; BRAND1 and BRAND2 share one value here but differ in the dark map.
            mColorMap.put(ColorToken.COLOR_BRAND2.name(), -15304705);
            mColorMap.put(ColorToken.COLOR_YELLOW.name(), -24808);
            mColorMap.put(ColorToken.COLOR_GREEN.name(), -14503074);

            mColorMap.put(ColorToken.COLOR_RED.name(), -52927);
            mColorMap.put(ColorToken.COLOR_WHITE.name(), -1);
            mColorMap.put(ColorToken.COLOR_BLACK.name(), -16777216);
            mColorMap.put(ColorToken.COLOR_TEXT_PRIMARY.name(), -13421773);

            mColorMap.put(ColorToken.COLOR_TEXT_SECONDARY.name(), -10066330);
            mColorMap.put(ColorToken.COLOR_TEXT_ASSIST.name(), -6710887);
            mColorMap.put(ColorToken.COLOR_TEXT_WEAK.name(), -3355444);
            mColorMap.put(ColorToken.COLOR_BORDER.name(), -1118482);

            mColorMap.put(ColorToken.COLOR_BACKGROUND.name(), -657931);
            mColorMap.put(ColorToken.COLOR_BACKGROUND2.name(), -986121);
            mColorMap.put(ColorToken.COLOR_CARD.name(), -1);
            mColorMap.put(ColorToken.COLOR_CARD2.name(), -1);

            mColorMap.put(ColorToken.COLOR_STATUS_BAR.name(), -1);
            mColorMap.put(ColorToken.COLOR_CARD_PRESS.name(), -2500135);
            // WHITE_CHANGE and BLACK_CHANGE take each other's values in the dark map below, so
            // views using them get swapped colors when the mode flips.
            mColorMap.put(ColorToken.COLOR_WHITE_CHANGE.name(), -1);
            mColorMap.put(ColorToken.COLOR_BLACK_CHANGE.name(), -16777216);

            mColorMap.put(ColorToken.COLOR_TEXT_PRIMARY_REVERSE.name(), -1644826);
            mColorMap.put(ColorToken.COLOR_ORANGE.name(), -39888);
            mColorMap.put(ColorToken.COLOR_LINK.name(), -11834471);
            mColorMap.put(ColorToken.COLOR_WATHET.name(), -1576449);

            mColorMap.put(ColorToken.COLOR_GREY_CARD.name(), -657931);
            mColorMap.put(ColorToken.COLOR_BLACK_CARD.name(), -872415232);
            mColorMap.put(ColorToken.COLOR_WHITE_CARD.name(), -1);
            mColorMap.put(ColorToken.COLOR_WHITE_DYNAMIC.name(), -1);

            mColorMap.put(ColorToken.COLOR_BORDER_BG.name(), 16777215);
            mColorMap.put(ColorToken.COLOR_BORDER_GREYCARD.name(), -1710619);

            //Dark mode
            mDarkColorMap.put(ColorToken.COLOR_BRAND1.name(), -13596929);
            mDarkColorMap.put(ColorToken.COLOR_BRAND2.name(), -16119286);
            mDarkColorMap.put(ColorToken.COLOR_YELLOW.name(), -22224);
            mDarkColorMap.put(ColorToken.COLOR_GREEN.name(), -13323416);

            mDarkColorMap.put(ColorToken.COLOR_RED.name(), -46504);
            mDarkColorMap.put(ColorToken.COLOR_WHITE.name(), -1);
            mDarkColorMap.put(ColorToken.COLOR_BLACK.name(), -16777216);
            mDarkColorMap.put(ColorToken.COLOR_TEXT_PRIMARY.name(), -1644826);

            mDarkColorMap.put(ColorToken.COLOR_TEXT_SECONDARY.name(), -5000269);
            mDarkColorMap.put(ColorToken.COLOR_TEXT_ASSIST.name(), -8355712);
            mDarkColorMap.put(ColorToken.COLOR_TEXT_WEAK.name(), -11711155);
            mDarkColorMap.put(ColorToken.COLOR_BORDER.name(), -13948117);

            mDarkColorMap.put(ColorToken.COLOR_BACKGROUND.name(), -16119286);
            mDarkColorMap.put(ColorToken.COLOR_BACKGROUND2.name(), -15592942);
            mDarkColorMap.put(ColorToken.COLOR_CARD.name(), -15066598);
            mDarkColorMap.put(ColorToken.COLOR_CARD2.name(), -14540254);

            mDarkColorMap.put(ColorToken.COLOR_STATUS_BAR.name(), -16777216);
            mDarkColorMap.put(ColorToken.COLOR_CARD_PRESS.name(), -13948117);
            mDarkColorMap.put(ColorToken.COLOR_WHITE_CHANGE.name(), -16777216);
            mDarkColorMap.put(ColorToken.COLOR_BLACK_CHANGE.name(), -1);

            mDarkColorMap.put(ColorToken.COLOR_TEXT_PRIMARY_REVERSE.name(), -13421773);
            mDarkColorMap.put(ColorToken.COLOR_ORANGE.name(), -1680853);
            mDarkColorMap.put(ColorToken.COLOR_LINK.name(), -12625536);
            mDarkColorMap.put(ColorToken.COLOR_WATHET.name(), -15915709);

            mDarkColorMap.put(ColorToken.COLOR_GREY_CARD.name(), -13948117);
            mDarkColorMap.put(ColorToken.COLOR_BLACK_CARD.name(), -12566464);
            mDarkColorMap.put(ColorToken.COLOR_WHITE_CARD.name(), -13948117);

            mDarkColorMap.put(ColorToken.COLOR_WHITE_DYNAMIC.name(), -1);

            mDarkColorMap.put(ColorToken.COLOR_BORDER_BG.name(), 1776411);
            mDarkColorMap.put(ColorToken.COLOR_BORDER_GREYCARD.name(), -12303292);


        } catch (Exception e) {
            LogCatLog.e(TAG, "initToken error:" + e);
        }
    }


    /**
     * Returns the live light map, not a copy, so changes made through it or updateColorMap are
     * shared with every holder.
     */
    public Map<String, Integer> getColorMap(Context context) {
        return mColorMap;
    }

    public Map<String, Integer> getDarkColorMap(Context context) {
        return mDarkColorMap;
    }

    /**
     * An absent or null name logs at info level and yields 0, and any lookup exception is logged
     * and also yields 0, so callers cannot tell a missing token from a stored 0.
     */
    public int getColor(String name) {
        try {
            Integer i = mColorMap.get(name);
            if (i == null) {
                LogCatLog.i(TAG, "getColor not token : " + name);
                return 0;
            }
            return i.intValue();
        } catch (Exception e) {
            LogCatLog.e(TAG, "getColor error : " + e);
            return 0;
        }
    }

    /**
     * Same lookup against the dark map: getDarkColor("COLOR_WHITE") returns -1, while an unknown
     * name such as "COLOR_FOO" logs and returns 0.
     */
    public int getDarkColor(String name) {
        try {
            Integer i = mDarkColorMap.get(name);
            if (i == null) {
                LogCatLog.i(TAG, "getDarkColor not token : " + name);
                return 0;
            }
            return i.intValue();
        } catch (Exception e) {
            LogCatLog.e(TAG, "getDarkColor error : " + e);
            return 0;
        }
    }

    /**
     * Adds or replaces one light entry; a null or empty token is ignored. Native code only sees
     * the change the next time CKThemeUtils pushes this map.
     */
    public void updateColorMap(String token, int value) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mColorMap.put(token, value);
    }

    /**
     * Dark-mode twin of updateColorMap with the same empty-token guard.
     */
    public void updateDarkColorMap(String token, int value) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mDarkColorMap.put(token, value);
    }
}
