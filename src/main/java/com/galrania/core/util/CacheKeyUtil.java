/*
 * Keys are MD5Util digests, so equal input strings always map to equal keys.
 */
package com.galrania.core.util;

/**
 * 缓存键：32位MD5
 */
public class CacheKeyUtil {

	public static String getCacheKey(String s) {
		return MD5Util.getMD5String(s);
	}
}
