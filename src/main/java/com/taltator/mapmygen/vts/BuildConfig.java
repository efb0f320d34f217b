package com.taltator.mapmygen.vts;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.taltator.itracking.vts";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "itracking";
    public static final int VERSION_CODE = 55;
    public static final String VERSION_NAME = "2.5.5";
}
