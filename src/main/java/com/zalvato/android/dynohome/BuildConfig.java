package com.zalvato.android.dynohome;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvato.dynolife";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhuque_en";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.1.4";
}
