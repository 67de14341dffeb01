/*
 * Reports whether the running Android API level is Honeycomb or newer.
 */
package lib.kaka.android.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

	protected VersionUtils() {

	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
