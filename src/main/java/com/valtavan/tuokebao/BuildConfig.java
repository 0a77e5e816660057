package com.valtavan.tuokebao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtavan.tuokebao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TencentMarket";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "";
}
