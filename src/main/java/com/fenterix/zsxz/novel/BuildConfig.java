package com.fenterix.zsxz.novel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zxxs.novel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zxxs";
  public static final int VERSION_CODE = 366;
  public static final String VERSION_NAME = "2.23";
  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
}
