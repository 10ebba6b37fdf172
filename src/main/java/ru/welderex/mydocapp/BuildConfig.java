package ru.welderex.mydocapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.welderex.mydocapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "m2023.11.28";
  public static final int VERSION_CODE = 25;
}
