package com.melvonex.antling;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvonex.antling";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "proEngine";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.5";
  public static final String BUILD_APK_TIME = "20260512";
  public static final String WORKSPACE = "proEngine";
  public static final String AZURE_SPEECH_KEY = "";
  public static final String AZURE_SPEECH_REGION = "eastasia";
}
