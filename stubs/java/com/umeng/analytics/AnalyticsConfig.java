/*
 * Stand-in for the analytics service's settings: the service can't be had, nothing is sent,
 * so the setting is only kept.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
