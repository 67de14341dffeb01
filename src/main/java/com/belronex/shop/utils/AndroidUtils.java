/*
 * Adds dp conversion and a tablet check to the inherited Android helpers, both read from the
 * context's current resources.
 */
package com.belronex.shop.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Android系统相关的工具类
 */
public class AndroidUtils extends lib.kaka.android.utils.AndroidUtils {

	/**
	 * dp转换为像素
	 */
	public static float convertDpToPixel(Context context, float dp) {
		// Not rounded: at density 2.0, 16dp gives 32.0f, and at 1.5 it gives 24.0f.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 是否为平板(屏幕尺寸为large及以上)
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the screen-size bits, so large and xlarge both pass the comparison.
		int screenLayout = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
