/*
 * Static JSON checks. validateNode accepts a key only when it is present, is not JSON null, and,
 * when it holds a string, is non-empty. isNotEmpty also rejects the literal text "null" in any
 * letter case.
 */
package lib.kaka.android.utils;

import lib.kaka.android.log.LogUtils;

import org.json.JSONObject;

/**
 * Json操作工具类
 */
public class JsonUtils {
	
	private static final String	TAG	= JsonUtils.class.getName();
	
	private JsonUtils() {
		
	}
	
	/**
	 * 检查Json节点是否有效
	 */
	public static boolean validateNode(JSONObject jsonObject, String node) {
		boolean validated = false;
		if (jsonObject.has(node)) {
			try {
				Object nodeObj = jsonObject.get(node);
				// JSONObject.NULL is the sentinel for an explicit JSON null, so {"a":null} fails
				// this check.
				if (nodeObj != null && !JSONObject.NULL.equals(nodeObj)) {
					if (nodeObj instanceof String) {
						String nodeString = (String) nodeObj;
						validated = StringUtils.isNotEmpty(nodeString);
					} else {
						validated = true;
					}
				}
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage(), e);
			}
		}
		return validated;
	}
	
	/**
	 * 判断字符串是否为空或者null
	 */
	public static boolean isNotEmpty(String value) {
		// For example, "NULL" and "" both give false, while "0" gives true.
		return StringUtils.isNotEmpty(value) && !value.equalsIgnoreCase("null");
	}
}
