/*
 * Thin subclass that only forwards maxSize to the platform LRU cache.
 */
package com.galrania.core.util;

/**
 * 最近最少使用缓存，即android.util.LruCache
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
