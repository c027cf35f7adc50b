package com.alipay.android.phone.myassistant.chat.markdown;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.alipay.android.phone.myassistant.chat.markdown";
    public static final String BUILD_TYPE = "debug";
    public static final String BUNDLE_VERSION = "1.3.0";
    public static final String BUNDLE_NAME = "android-phone-wallet-markwon_ext";
}
