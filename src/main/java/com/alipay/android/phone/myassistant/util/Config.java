/*
 * Constants shared by the helper classes: the bundle package name passed to the component engine,
 * and the unit suffixes and 0.96 scale factor that StringUtils.parseCubeUnit matches when turning
 * size strings into pixels.
 */
package com.alipay.android.phone.myassistant.util;

public class Config {

    private Config() {
    }

    public static final String BUNDLE_NAME = "android-phone-wallet-myassistant";
    public static final String BUNDLE_PACKAGE_NAME = "com.alipay.android.phone.myassistant";

    public static final String CK_UNIT = "dip"; //标准单位
    public static final float CK_STANDARD_UNIT = 0.96f; //标准单位
    public static final String CK_CHANGE_UNIT = "np"; //标准非整数单位
    public static final String CK_UN_STANDARD_UNIT = "sip";//非标准单位
    public static final String CK_UN_STANDARD_CHANGE_UNIT = "sp";//非标准非整数单位
    public static final String CK_PIT_UNIT = "pit";
    public static final String CK_PT_UNIT = "pt";

}
