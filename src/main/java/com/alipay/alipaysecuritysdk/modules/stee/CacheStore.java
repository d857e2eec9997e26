/*
 * Keeps string values in one process-wide concurrent map, under a key made from a namespace and a
 * key joined by an underscore. Blank keys or values are refused on write, and every miss or
 * failure reads back as an empty string.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {

	public static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

	public static String buildKey(String namespace, String key) {

		// A null or empty namespace falls back to "alipayMaster", so buildKey(null, "k") gives
		// "alipayMaster_k".
		if (namespace == null || "".equals(namespace)) {
			namespace = "alipayMaster";
		}
		return namespace + "_" + key;
	}

	public static String getValue(String namespace, String key) {
		
		if (SdkUtils.isBlank(key)) {
			return "";
		}

		try {
			String result = cache.get(buildKey(namespace, key));
			// A miss returns an empty string rather than null, so callers never need a null check.
			if (result == null) {
				return "";
			} else {
				return result;
			}
		} catch (Throwable e) {

		}

		return "";
	}

	public static boolean putValue(String namespace, String key, String value) {

		if (SdkUtils.isBlank(key) || SdkUtils.isBlank(value)) {
			return false;
		}

		try {
			cache.put(buildKey(namespace, key), value);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

}
