package com.lanmedor.aegispms;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanmedor.aegispms";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.21";
  public static final int VERSION_CODE = 21;
}
