/*
 * Reads the device's line-1 number from TelephonyManager; the result can be null when it is
 * unavailable.
 */
package lib.kaka.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 电话工具操作类
 */
public class TelephonyUtils {
    /**
     * 获取电话号码
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
}
