package com.selvania.ez;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.carhire.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "6";
  public static final String Base_URL = "https://booking.carhire.example/api/v1/";
  public static final String Logging_Url = "https://api.carhire-backend.example/logging";
  public static final String Payment_Page_Url = "https://www.carhire.example";
  public static final String Service_Url = "https://api.carhire-backend.example/webapi/service.asmx";
  public static final String base_url = "https://www.carhire.example";
}
