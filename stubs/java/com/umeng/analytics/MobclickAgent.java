/*
 * Stand-in for the analytics service's agent: the service can't be had. It sends nothing, it
 * counts the page calls and logs them; an online parameter comes from the system property
 * "umeng.config.<key>" of this machine.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static int resumeCount;
    private static int pauseCount;

    public static synchronized void onResume(Context context) {
        resumeCount++;
        Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " #" + resumeCount);
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
        Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " #" + pauseCount);
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config is read from the system properties umeng.config.*");
    }

    /**
     * 在线参数, 没有设置时返回空串
     */
    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng.config." + key, "");
    }
}
