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
  // Fields from the variant
  public static final String OSS_DIR = "umsapp/";
  public static final String API_HOST = "https://appcloud.client.example";
  public static final String CONTACTS_HOST = "https://api.client.example";
  public static final String LOG_HOST = "https://applog.client.example";
  public static final String CONTACTS_SSO_SMS = "http://sso.client.example";
}
