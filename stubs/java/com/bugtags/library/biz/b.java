/*
 * Stand-in for the bug-reporting SDK's app state (the service can't be had): the application
 * context, the logged-in tester (kept in the SDK's preferences) and the device info.
 */
package com.bugtags.library.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugtags.library.issue.f;
import com.bugtags.library.utils.e;

public class b {

    private static final b instance = new b();

    private Context context;
    private final f deviceInfo = new f();

    public static b a() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    SharedPreferences preferences() {
        return context.getSharedPreferences("bugtags", Context.MODE_PRIVATE);
    }

    /**
     * 保存登录用户
     */
    public void a(e user) {
        preferences().edit().putString("user", user == null ? null : user.toString()).apply();
    }

    /**
     * 设备信息
     */
    public f b() {
        return deviceInfo;
    }
}
