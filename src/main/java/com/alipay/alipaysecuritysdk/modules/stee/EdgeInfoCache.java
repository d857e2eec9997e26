/*
 * Keeps strings for a limited time in a concurrent map, each entry stamped with its store time and
 * lifetime. put takes the lifetime from a global switch, and get returns the value only while it
 * is fresh, dropping it once expired.
 */
package com.alipay.alipaysecuritysdk.modules.stee;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdgeInfoCache {

	public static final Map<String, CacheEntry> edgeCache = new ConcurrentHashMap<String, CacheEntry>();

	public static class CacheEntry {
		public String value;
		public long storedAt;
		public long maxAgeMillis;
	}

	public static void put(String key, String value) {

		// The default lifetime is 600000 ms. A zero or negative setting skips the store, leaving
		// any older entry until it expires.
		long maxAgeMillis = GlobalConfig.getGlobalSwitchInt(
				"edge_device_info_cache_threshold", 600000);
		if (maxAgeMillis <= 0) {
			return;
		}
		if (value == null) {
			value = "";
		}
		CacheEntry entry = edgeCache.get(key);
		if (entry == null) {
			entry = new CacheEntry();
		}
		entry.value = value;
		entry.maxAgeMillis = maxAgeMillis;
		entry.storedAt = System.currentTimeMillis();
		edgeCache.put(key, entry);
	}

	public static String get(String key) {

		Map<String, CacheEntry> cache = edgeCache;
		if (cache == null) {
			return "";
		}
		CacheEntry entry = cache.get(key);
		if (entry == null) {
			return "";
		}
		long storedAt = entry.storedAt;
		long maxAgeMillis = entry.maxAgeMillis;
		// Example: stored at 1000 with a 600000 ms lifetime, the entry counts as expired from
		// 601000 on, because the check uses >=.
		boolean isExpired = System.currentTimeMillis() - storedAt >= maxAgeMillis;
		if (!isExpired && entry.value != null) {
			return entry.value;
		}
		cache.remove(key);
		return "";
	}
}
