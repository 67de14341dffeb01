/*
 * Stand-in for the bug-reporting SDK (the service can't be had): a failed login request shows
 * the failure string.
 */
package com.bugtags.library.fragment;

import com.bugtags.library.vender.volley.VolleyError;
import com.bugtags.library.vender.volley.r;

class i implements r.a {

    final d fragment;

    i(d outer) {
        this.fragment = outer;
    }

    @Override
    public void a(VolleyError error) {
        com.bugtags.library.utils.g.a(this, "error: " + error);
        fragment.a((String) null);
    }
}
