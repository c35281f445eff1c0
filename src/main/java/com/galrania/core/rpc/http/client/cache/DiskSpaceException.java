/*
 * Checked exception thrown when no cache directory can be obtained, optionally wrapping a cause.
 */
package com.galrania.core.rpc.http.client.cache;

import com.galrania.core.util.NestedIOException;

/**
 * 系统空间不足的异常
 */
public class DiskSpaceException extends NestedIOException {

	private static final long serialVersionUID = -6835907288200903297L;

	public DiskSpaceException(String msg) {
		super(msg);
	}

	public DiskSpaceException(String msg, Throwable cause) {
		super(msg);
		// The cause is attached separately because the superclass constructor used takes only a
		// message.
		initCause(cause);
	}
}
