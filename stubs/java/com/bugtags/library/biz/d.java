/*
 * Stand-in for the bug-reporting SDK's login state (the service can't be had): it has no server
 * to tell, so it logs the new state.
 */
package com.bugtags.library.biz;

import com.bugtags.library.utils.g;

public class d {

    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    /**
     * 登录状态已变
     */
    public void b() {
        g.a(this, "login state changed, logged in: " + h.e());
    }
}
