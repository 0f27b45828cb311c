package com.norvelio.ladder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norvelio.ladder";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.2.2";
    public static final int VERSION_CODE = 122;
}
