package io.noties.markwon.ext.tables;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String BUNDLE_NAME = "android-phone-wallet-markwon_ext";
  public static final String BUNDLE_VERSION = "1.3.0";
  public static final String LIBRARY_PACKAGE_NAME = "io.noties.markwon.ext.tables";
  public static final String BUILD_TYPE = "debug";

  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
