package com.lannolia.game.androidtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannolia.game.androidtv.spartawarriors";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "znds";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
  // Fields from product flavor: znds
  public static final String GAME_URL = "file:///android_asset/index.html";
  // Fields from the variant
  public static final boolean HAS_SPLASH = Boolean.parseBoolean("true");
  public static final Long DURATION_TIME = Long.parseLong("1500");
}
