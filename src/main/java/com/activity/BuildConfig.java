package com.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.inspectionapplication";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "1.5.4";
  // Addresses of the servers the app calls: the local ones of stubs/server on this machine.
  public static final String API_SERVER = "http://127.0.0.1:9128";
  public static final String SIGNAL_SERVER = "http://127.0.0.1:3030";
  public static final String VWORLD_DATA_URL = API_SERVER + "/req/data?service=data&request=GetFeature&key=local-vworld-key&data=";
  public static final String VERSION_URL = API_SERVER + "/mtalk_version_code";
  public static final String ENNEAGRAM_PAGE = API_SERVER + "/enneagram/";
}
