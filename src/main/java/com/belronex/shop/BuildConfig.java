package com.belronex.shop;

/**
 * 自动产生的一些常量
 *
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.belronex.shop";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "GuanWang";

    public static final int VERSION_CODE = 6;

    public static final String VERSION_NAME = "v1.0.0";

    public static final boolean DEBUG = false;

    public static final boolean LOG_DEBUG = false;

}
