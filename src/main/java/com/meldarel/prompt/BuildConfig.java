package com.meldarel.prompt;

public final class BuildConfig {
  public static final String API_CHANNEL = "9OTM";
  public static final String APPLICATION_ID = "com.meldarel.prompt";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.5.0";
}
