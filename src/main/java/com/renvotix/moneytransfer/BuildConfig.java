package com.renvotix.moneytransfer;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.renvotix.moneytransfer";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 375010001;
    public static final String VERSION_NAME = "3.75.10";
}
