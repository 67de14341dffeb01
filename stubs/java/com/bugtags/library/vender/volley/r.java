/*
 * Stand-in for the bug-reporting SDK's request callbacks (the service can't be had).
 */
package com.bugtags.library.vender.volley;

public class r {

    /**
     * 请求失败
     */
    public interface a {
        void a(VolleyError error);
    }

    /**
     * 请求成功
     */
    public interface b<T> {
        void a(T response);
    }
}
