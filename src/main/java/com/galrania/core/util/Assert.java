/*
 * Static argument checks that throw IllegalArgumentException when a condition fails, or
 * IllegalStateException from state.
 */
package com.galrania.core.util;

/**
 * 参数断言，不满足时抛出异常
 */
public abstract class Assert {

	public static void notNull(Object object) {
		notNull(object, "[Assertion failed] - this argument is required; it must not be null");
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void isInstanceOf(Class<?> type, Object obj) {
		notNull(type, "Type to check against must not be null");
		// isInstance is false for null, so a null obj always fails, and the message names its
		// class as "null".
		if (!type.isInstance(obj)) {
			throw new IllegalArgumentException("Object of class [" + (obj != null ? obj.getClass().getName() : "null")
					+ "] must be an instance of " + type);
		}
	}

	public static void state(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}
}
