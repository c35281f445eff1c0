package com.galrania.core.util;

import java.util.List;
import java.util.Map;

/**
 * 一个键对应多个值的Map
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>> {

	/**
	 * 键对应的第一个值，没有则为null
	 */
	V getFirst(K key);

	/**
	 * 给键追加一个值
	 */
	void add(K key, V value);
}
