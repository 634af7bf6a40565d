package com.lorririx.smpnegeri1gegesik;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorririx.smpnegeri1gegesik";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "2.7";
  public static final String WEBIdSekolah = "${WEBIdSekolah}";
  public static final String URLMainGate = "${URLMainGate}";
}
