/*
 * Stand-in for the bug-reporting SDK's session token (the service can't be had): kept in the
 * SDK's preferences; a report carries it as its user.
 */
package com.bugtags.library.biz;

public class h {

    public static void a(String accessToken) {
        b.a().preferences().edit().putString("access_token", accessToken).apply();
    }

    /**
     * 是否已登录(有令牌)
     */
    public static boolean e() {
        return k().length() > 0;
    }

    /**
     * 令牌, 未登录时为空串
     */
    public static String k() {
        if (b.a().getContext() == null) {
            return "";
        }
        return b.a().preferences().getString("access_token", "");
    }
}
