/*
 * Delegates to CacheKeyUtil, so the same string always gives the same lowercase MD5 hex key.
 */
package com.galrania.core.rpc.http.client.cache;

import com.galrania.core.util.CacheKeyUtil;

/**
 * 缓存键，与下载请求记录缓存时用的键相同
 */
public class CacheKey {

	public static String getCacheKey(String s) {
		return CacheKeyUtil.getCacheKey(s);
	}
}
