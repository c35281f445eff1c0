/*
 * Abstract unchecked exception base that subclasses build from a message and, optionally, a cause.
 */
package com.galrania.core.util;

public abstract class NestedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NestedRuntimeException(String msg) {
		super(msg);
	}

	public NestedRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
