/*
 * Static JSON helpers: presence checks for strings and org.json nodes, plus Gson conversions that
 * build a new Gson on every call.
 */
package com.belronex.shop.utils;

import com.google.gson.Gson;

import lib.kaka.android.log.LogUtils;

import org.json.JSONObject;

public class JsonUtils {
	private static final String TAG = JsonUtils.class.getName();

	/**
	 * True only for a non-empty string that is not the literal "null" in any letter case, so
	 * "NULL" gives false.
	 */
	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str) && !str.equalsIgnoreCase("null");
	}

	/**
	 * JSONObject.NULL and empty strings count as absent; numbers, booleans, arrays and objects
	 * count as present; any exception is logged and gives false.
	 */
	public static boolean validateNode(JSONObject obj, String key) {
		boolean result = false;
		if (obj.has(key)) {
			try {
				Object nodeObj = obj.get(key);
				if (nodeObj != null && !JSONObject.NULL.equals(nodeObj)) {
					if (nodeObj instanceof String) {
						if (StringUtils.isNotEmpty((String) nodeObj)) {
							result = true;
						}
					} else {
						result = true;
					}
				}
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 将json字符串转换成对象
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T getObject(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}

	/**
	 * 将传入的对象转换成JSON字符串
	 * 
	 * @return
	 */
	public static String getJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
