package com.zalritor.xiaogu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalritor.xiaogu.student";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia_student";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.4";
  public static final String API = "https://api.courses.example/";
}
