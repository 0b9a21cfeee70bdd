package com.jalravel.umsapp.aphone.appid98;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalravel.umsapp.aphone.appid98";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "3.0.3";
  // Fields from the variant: the servers are settings pointing at this machine (loopback)
  public static final String OSS_DIR = "umsapp/";
  public static final String API_HOST = "http://127.0.0.1:8080";
  public static final String CONTACTS_HOST = "http://127.0.0.1:8080";
  public static final String LOG_HOST = "http://127.0.0.1:8080";
  public static final String CONTACTS_SSO_SMS = "http://127.0.0.1:8080";
}
