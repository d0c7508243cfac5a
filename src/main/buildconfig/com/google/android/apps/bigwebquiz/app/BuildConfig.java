package com.google.android.apps.bigwebquiz.app;

/** Automatic build config for build variables. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean trackingOn = true;
  public static final String FLAVOR = "storeProd";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String PACKAGE_NAME = "com.google.android.apps.bigwebquiz.app.prod";
  public static final String BUILD_TYPE = "release";
  public static final boolean isEventBuild = ${isEventBuild};
  public static final String chromecastAppId = "YOUR_CAST_APP_ID";
}
