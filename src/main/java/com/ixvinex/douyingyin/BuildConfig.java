package com.ixvinex.douyingyin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixvinex.douyingyin";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.7.0";
  public static final int VERSION_CODE = 70;
  public static final String API_BASE_URL = "http://203.0.113.10:8080/";
  public static final String POLICY_URL = "https://www.agora.io/privacy-policy";
  public static final String SD = "sd_200";
}
