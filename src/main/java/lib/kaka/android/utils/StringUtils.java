/*
 * Null-tolerant emptiness checks, plus a helper that appends a map of parameters to a URL as a
 * query string, optionally URL-encoding names and values as UTF-8.
 */
package lib.kaka.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import lib.kaka.android.lang.SystemException;

/**
 * 字符串工具类
 */
public class StringUtils {

	protected StringUtils() {

	}

	/**
	 * null或长度为0的字符串为空
	 */
	public static boolean isEmpty(CharSequence value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence value) {
		return !isEmpty(value);
	}

	/**
	 * 把参数拼接到url的查询串中，url已有查询串时以&追加。参数为null或空时返回原url。
	 * 
	 * @param encode
	 *            是否对参数名和值进行UTF-8的URL编码
	 */
	public static String buildQueryString(String url, Map<String, String> param, boolean encode) {
		if (param == null || param.isEmpty()) {
			return url;
		}

		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is written as an empty one, giving "key=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				if (encode) {
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				} else {
					query.append(entry.getKey()).append('=').append(value);
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new SystemException(e);
		}

		// The joining character depends on whether the URL already has a "?". For example, "a?x=1"
		// with {y:2} gives "a?x=1&y=2", while "a" gives "a?y=2". Pairs follow the map's iteration
		// order.
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
