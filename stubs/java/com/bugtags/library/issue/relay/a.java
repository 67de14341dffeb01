/*
 * Stand-in for the bug-reporting SDK's report context (the service can't be had): the app key
 * given at the start and the page (activity) in front.
 */
package com.bugtags.library.issue.relay;

public class a {

    private static String appKey;
    private static String page;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setPage(String name) {
        page = name;
    }

    public static String a() {
        return appKey;
    }

    public static String d() {
        return page;
    }
}
