/*
 * Adds a KitKat (API 19) check to the inherited version helpers.
 */
package com.belronex.shop.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils extends lib.kaka.android.utils.VersionUtils {

	/**
	 * True on API 19 and above.
	 */
	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
