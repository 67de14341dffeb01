/*
 * Stand-in for the bug-reporting SDK's request error (the service can't be had).
 */
package com.bugtags.library.vender.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
