/*
 * Stand-in for the bug-reporting SDK's device info (the service can't be had): the phone, the
 * system and the app's version, read when a report is made.
 */
package com.bugtags.library.issue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bugtags.library.biz.b;

import org.json.JSONObject;

public class f {

    private final JSONObject info = new JSONObject();

    /**
     * 采集设备信息
     */
    public void a() {
        Context context = b.a().getContext();
        try {
            info.put("model", Build.MODEL);
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
                info.put("package", context.getPackageName());
                PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("version_name", app.versionName);
                info.put("version_code", app.versionCode);
            }
            info.put("free_memory", Runtime.getRuntime().freeMemory());
        } catch (Exception e) {
            com.bugtags.library.utils.g.a(this, "device info: " + e);
        }
    }

    JSONObject toJson() {
        return info;
    }
}
