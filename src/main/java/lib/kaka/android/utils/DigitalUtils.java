/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lowercase hex digits, wrapping any
 * failure in SystemException.
 */
package lib.kaka.android.utils;

import java.security.MessageDigest;

import lib.kaka.android.lang.SystemException;

/**
 * 摘要工具类
 */
public class DigitalUtils {

	private DigitalUtils() {

	}

	/**
	 * 字符串(UTF-8)的MD5摘要，32位小写十六进制
	 */
	public static String md5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xF after the shift drops the sign bits, so byte -85 (0xAB) yields
				// 'a' and then 'b'.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
}
