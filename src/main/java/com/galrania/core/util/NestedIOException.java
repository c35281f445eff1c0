/*
 * IOException that carries only a message and has no cause constructor.
 */
package com.galrania.core.util;

import java.io.IOException;

public class NestedIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public NestedIOException(String msg) {
		super(msg);
	}
}
