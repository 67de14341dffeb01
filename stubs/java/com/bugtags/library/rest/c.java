/*
 * Stand-in for the bug-reporting SDK's login request (the service and its sign-in server can't
 * be had). The request goes to a backend on the main thread's next turn; the only backend here
 * is the one that refuses (no server), so a login fails unless a test sets another backend.
 */
package com.bugtags.library.rest;

import android.os.Handler;
import android.os.Looper;

import com.bugtags.library.utils.e;
import com.bugtags.library.vender.volley.VolleyError;
import com.bugtags.library.vender.volley.r;

import java.util.LinkedHashMap;
import java.util.Map;

public class c {

    /**
     * 登录服务: 由请求参数给出JSON应答
     */
    public interface Backend {
        String a(String path, Map<String, String> params) throws Exception;
    }

    private static final Backend NO_SERVER = new Backend() {
        @Override
        public String a(String path, Map<String, String> params) throws Exception {
            throw new VolleyError("no sign-in server on this machine");
        }
    };

    private static Backend backend = NO_SERVER;

    public static void setBackend(Backend newBackend) {
        backend = newBackend != null ? newBackend : NO_SERVER;
    }

    /**
     * 登录
     */
    public static void a(String username, String password, String captcha, String captchaKey,
            final r.b<e> listener, final r.a errorListener) {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        if (captcha != null) {
            params.put("captcha", captcha);
            params.put("captcha_key", captchaKey);
        }
        final Backend target = backend;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                e response;
                try {
                    response = new e(target.a("user/login", params));
                } catch (Exception ex) {
                    com.bugtags.library.utils.g.a(c.class, "login failed: " + ex);
                    errorListener.a(ex instanceof VolleyError ? (VolleyError) ex : new VolleyError(ex));
                    return;
                }
                listener.a(response);
            }
        });
    }
}
