/*
 * Multi-value map built on a LinkedHashMap, which keeps keys in first-insertion order and each
 * key's values in the order they were added.
 */
package com.galrania.core.util;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class LinkedMultiValueMap<K, V> extends LinkedHashMap<K, List<V>> implements MultiValueMap<K, V> {

	private static final long serialVersionUID = 1L;

	@Override
	public V getFirst(K key) {
		List<V> values = get(key);
		// A key mapped to an empty list, or not present at all, gives null.
		return values != null && !values.isEmpty() ? values.get(0) : null;
	}

	@Override
	public void add(K key, V value) {
		List<V> values = get(key);
		if (values == null) {
			values = new LinkedList<V>();
			put(key, values);
		}
		values.add(value);
	}
}
