/*
 * Adds an int parser that returns a default instead of throwing.
 */
package com.belronex.shop.utils;

public class StringUtils extends lib.kaka.android.utils.StringUtils {
	public static int parseInt(String parseData, int defaultData) {
		try {
			return Integer.parseInt(parseData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultData;
	}
}
