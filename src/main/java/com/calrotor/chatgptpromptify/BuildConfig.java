package com.calrotor.chatgptpromptify;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calrotor.chatgptpromptify";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "1.34.0";
}
